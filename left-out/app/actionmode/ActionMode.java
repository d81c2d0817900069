/*
 * Base type for a contextual action mode. Subclasses own the title, subtitle, custom view and
 * menu, while the base keeps only a caller tag and the title-optional hint. A client supplies an
 * ActionModeCallback, which gets create, prepare, item-click and destroy calls over the mode's
 * life.
 */
package app.actionmode;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ActionMode {
    /**
     * Opaque value for the caller; the base class never reads it.
     */
    public Object tag;
    /**
     * A stored hint only; isTitleOptional is separate and abstract, so the two can differ.
     */
    public boolean titleOptional;

    public abstract void finish();

    public Object getTag() {
        return this.tag;
    }

    public boolean getTitleOptionalHint() {
        return this.titleOptional;
    }

    public abstract void invalidate();

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setTitleOptionalHint(boolean titleOptional) {
        this.titleOptional = titleOptional;
    }

    public abstract View getCustomView();

    public abstract Menu getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getTitle();

    public abstract boolean isTitleOptional();

    public abstract void setCustomView(View view);

    public abstract void setSubtitle(int resId);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setTitle(int resId);

    public abstract void setTitle(CharSequence title);

    public interface ActionModeCallback {
        boolean onCreateActionMode(ActionMode actionMode, Menu menu);

        void onDestroyActionMode(ActionMode actionMode);

        boolean onPrepareActionMode(ActionMode actionMode, Menu menu);

        boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem);
    }
}
