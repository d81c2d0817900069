// Generated-form data binding for layout vector_icon_preview_layout.xml
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oplus.lordenor.R;
import com.oplus.lordenor.vectoricon.view.CustomVectorView;

/**
 * Binds the seven vector views of the preview layout to final fields when it is built. With no
 * variables and no observed fields, a rebind leaves the views as they are.
 */
public class VectorIconPreviewBinding extends ViewDataBinding {
    /**
     * Gives each vector view's id a slot in the bindings array; slots 1 to 7 feed the fields in
     * the order they are declared, and slot 0 feeds none.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.vectorArrow, 1);
        sViewsWithIds.put(R.id.vectorAdd, 2);
        sViewsWithIds.put(R.id.vectorMore, 3);
        sViewsWithIds.put(R.id.vectorShare, 4);
        sViewsWithIds.put(R.id.vectorCopy, 5);
        sViewsWithIds.put(R.id.vectorDelete, 6);
        sViewsWithIds.put(R.id.vectorBottomMore, 7);
    }

    public final CustomVectorView vectorArrow;
    public final CustomVectorView vectorAdd;
    public final CustomVectorView vectorMore;
    public final CustomVectorView vectorShare;
    public final CustomVectorView vectorCopy;
    public final CustomVectorView vectorDelete;
    public final CustomVectorView vectorBottomMore;

    public VectorIconPreviewBinding(DataBindingComponent bindingComponent, View root) {
        // The 8 sizes the bindings array to cover slots 0 to 7. The null says no included layouts
        // are bound.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private VectorIconPreviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No fields are observed, so the 0 count matches onFieldChange always returning false.
        super(bindingComponent, root, 0);
        // Each view under these ids must be a CustomVectorView, or the cast fails here when the
        // binding is built.
        this.vectorArrow = (CustomVectorView) bindings[1];
        this.vectorAdd = (CustomVectorView) bindings[2];
        this.vectorMore = (CustomVectorView) bindings[3];
        this.vectorShare = (CustomVectorView) bindings[4];
        this.vectorCopy = (CustomVectorView) bindings[5];
        this.vectorDelete = (CustomVectorView) bindings[6];
        this.vectorBottomMore = (CustomVectorView) bindings[7];
        // The root tag lets a later lookup find this binding from the root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // executeBindings has nothing to apply, so no binding is ever left pending.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so any variable id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
