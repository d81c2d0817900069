/*
 * Declares the four views of the icon style layout, all passed in by a subclass at construction.
 * The interaction stub comes wrapped in a ViewStubProxy, so its binding is absent until the stub
 * is inflated. The class holds no binding logic of its own.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

/** Binding of activity_ux_icon_style, in the form the data-binding generator writes. */
public abstract class ActivityUxIconStyleBinding extends ViewDataBinding {
    @NonNull
    public final View contentLayout;

    @NonNull
    public final ViewStubProxy iconInteractStub;

    @NonNull
    public final RecyclerView iconList;

    @NonNull
    public final View loadingView;

    protected ActivityUxIconStyleBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View contentLayout, ViewStubProxy iconInteractStub, RecyclerView iconList, View loadingView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.iconInteractStub = iconInteractStub;
        this.iconList = iconList;
        this.loadingView = loadingView;
    }
}
