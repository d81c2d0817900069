/*
 * Action mode that draws into a given ActionBarContextView and reports its menu events to an
 * ActionModeCallback. The constructor builds its own MenuBuilder and registers this mode as that
 * builder's callback. Item selections come back through onMenuItemSelected, and menu mode changes
 * come back through onMenuModeChange, which re-runs the prepare step. Title, subtitle and custom
 * view go straight to the context view, and finish calls the destroy callback at most once.
 */
package app.actionmode;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class StandaloneActionMode extends ActionMode implements MenuBuilder.Callback {
    public Context context;
    public ActionBarContextView contextView;
    public ActionModeCallback callback;
    public WeakReference<View> customViewRef;
    public boolean finished;
    public androidx.appcompat.view.menu.MenuBuilder menu;

    public boolean titleOptional2;

    public StandaloneActionMode(Context context, ActionBarContextView view, ActionModeCallback callback2, boolean isTitleOptional) {
        this.context = context;
        contextView = view;
        callback = callback2;
        // The builder uses the view's context, and a default show-as-action of 1 equals
        // MenuItem.SHOW_AS_ACTION_IF_ROOM, so items sit in the bar when there is space.
        MenuBuilder defaultShowAsAction = new androidx.appcompat.view.menu.MenuBuilder(view.getContext()).setDefaultShowAsAction(1);
        menu = defaultShowAsAction;
        defaultShowAsAction.setCallback(this);
        titleOptional2 = isTitleOptional;
    }

    @Override
    public void finish() {
        // Guards against a second destroy callback; finished is never cleared, so a finished mode
        // stays finished.
        if (!finished) {
            finished = true;
            callback.onDestroyActionMode(this);
        }

    }

    @Override
    public View getCustomView() {
        WeakReference<View> weakReference = customViewRef;
        // Null when no view was set, when setCustomView got null, or when the view has been
        // garbage collected.
        return weakReference != null ? (View)weakReference.get() : null;
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // Builds a new inflater on every call, using the context view's context rather than the
        // constructor's.
        return new MenuInflaterImpl(contextView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return contextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return contextView.getTitle();
    }

    @Override
    public void invalidate() {
        // Only the prepare callback runs, and its return value is dropped.
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public boolean isTitleOptional() {
        return contextView.j();
    }

    @Override
    public void setCustomView(View view) {
        contextView.setCustomView(view);
        // Held weakly so this mode does not keep the view alive by itself.
        customViewRef = view != null ? new WeakReference(view) : null;
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle((CharSequence)context.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence charSequence) {
        contextView.setSubtitle(charSequence);
    }

    @Override
    public void setTitle(int resId) {
        setTitle((CharSequence)context.getString(resId));
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        return callback.onActionItemClicked(this, menuItem);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menuBuilder) {
        invalidate();
        contextView.l();
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        contextView.setTitle(charSequence);
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        super.setTitleOptionalHint(titleOptional);
        contextView.setTitleOptional(titleOptional);
    }

}
