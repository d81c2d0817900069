/*
 * Maps the icon style layout's views into four binding slots, with the root first, and hands them
 * to ActivityUxIconStyleBinding. One dirty flag tracks pending work: invalidateAll sets it during
 * construction, and executeBindings clears it. The layout has no variables and no observed fields,
 * so the only remaining work is rebinding the interaction stub once it is inflated.
 */
package iconbinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.lordenor.R;

import databinding.ActivityUxIconStyleBinding;

/** The generated implementation of ActivityUxIconStyleBinding: views by id, no variables. */
public class ActivityUxIconStyleBindingImpl extends ActivityUxIconStyleBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon_list, 1);
        sViewsWithIds.put(R.id.icon_interact_stub, 2);
        sViewsWithIds.put(R.id.loading_view, 3);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityUxIconStyleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityUxIconStyleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root, passed as contentLayout. Slots 1 to 3 follow the id map above: the
        // list is 1, the stub is 2 and the loading view is 3.
        super(bindingComponent, root, 0,
                (View) bindings[0],
                new ViewStubProxy((ViewStub) bindings[2]),
                (RecyclerView) bindings[1],
                (View) bindings[3]);
        this.contentLayout.setTag(null);
        // Registers this binding as the container of the stub, so the stub's binding belongs to
        // this one once inflated.
        this.iconInteractStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Takes the same lock as hasPendingBindings and executeBindings, so reads and writes
            // of the flags do not interleave.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // getBinding stays null until the stub is inflated, so nothing runs for it before then.
        if (iconInteractStub.getBinding() != null) {
            executeBindingsOn(iconInteractStub.getBinding());
        }
    }
}
