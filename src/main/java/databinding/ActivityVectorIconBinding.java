// Generated-form data binding for layout activity_vector_icon.xml
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import binding.VectorIconBottomSettingBinding;
import binding.VectorIconPreviewBinding;

import com.oplus.lordenor.R;

public class ActivityVectorIconBinding extends ViewDataBinding {
    /**
     * Four binding slots: the root at 0, the two included layouts at 1 and 2, and the toolbar at
     * 3.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(4);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Both includes sit under the view in slot 0. Their own bindings fill slots 1 and 2, in
        // the order the layout names are listed.
        sIncludes.setIncludes(0,
                new String[]{"vector_icon_preview_layout", "vector_icon_bottom_setting_layout"},
                new int[]{1, 2},
                new int[]{R.layout.vector_icon_preview_layout, R.layout.vector_icon_bottom_setting_layout});
        // The toolbar has an id but no expressions, so it is mapped by id alone into slot 3.
        sViewsWithIds.put(R.id.toolbar, 3);
    }

    public final VectorIconPreviewBinding vectorIconPreviewLayout;
    public final VectorIconBottomSettingBinding settingsLayout;
    public final Toolbar toolbar;

    public ActivityVectorIconBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityVectorIconBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2);
        this.vectorIconPreviewLayout = (VectorIconPreviewBinding) bindings[1];
        // Registers the included binding as contained, so it is rebound through this binding
        // rather than on its own.
        setContainedBinding(this.vectorIconPreviewLayout);
        this.settingsLayout = (VectorIconBottomSettingBinding) bindings[2];
        setContainedBinding(this.settingsLayout);
        this.toolbar = (Toolbar) bindings[3];
        setRootTag(root);
        // This must come after both include fields are set, because invalidateAll calls into each
        // of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        vectorIconPreviewLayout.invalidateAll();
        settingsLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // This layout has no variables of its own, so pending work can exist only in the two
        // includes.
        return vectorIconPreviewLayout.hasPendingBindings() || settingsLayout.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that no variable of this layout matched variableId.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Runs only the includes' pending bindings; this layout itself binds nothing.
        executeBindingsOn(vectorIconPreviewLayout);
        executeBindingsOn(settingsLayout);
    }
}
