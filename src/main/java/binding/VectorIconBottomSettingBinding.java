// Generated-form data binding for layout vector_icon_bottom_setting_layout.xml
package binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.couiswitch.COUISwitch;
import com.garberex.appcompat.seekbar.COUISeekBar;
import com.oplus.lordenor.R;

/**
 * Binds the bottom setting layout's six views to final fields once, at construction. The binding
 * has no variables or observed fields, so a rebind changes nothing.
 */
public class VectorIconBottomSettingBinding extends ViewDataBinding {
    /**
     * Maps each view id to its slot in the bindings array: slots 1 to 6 fill the fields in order,
     * and no field reads slot 0.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.strokeSeekBar, 1);
        sViewsWithIds.put(R.id.switchRow, 2);
        sViewsWithIds.put(R.id.adaptiveSwitch, 3);
        sViewsWithIds.put(R.id.defaultHint, 4);
        sViewsWithIds.put(R.id.restoreButton, 5);
        sViewsWithIds.put(R.id.confirmButton, 6);
    }

    public final COUISeekBar strokeSeekBar;
    public final View switchRow;
    public final COUISwitch adaptiveSwitch;
    public final View defaultHint;
    public final View restoreButton;
    public final COUIButton confirmButton;

    public VectorIconBottomSettingBinding(DataBindingComponent bindingComponent, View root) {
        // The 7 is the size of the bindings array, one more than the highest slot. The null means
        // the layout has no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private VectorIconBottomSettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observed fields, which matches onFieldChange never reporting a change.
        super(bindingComponent, root, 0);
        // Each cast relies on the layout: a view of another type under one of these ids would
        // throw ClassCastException here.
        this.strokeSeekBar = (COUISeekBar) bindings[1];
        this.switchRow = (View) bindings[2];
        this.adaptiveSwitch = (COUISwitch) bindings[3];
        this.defaultHint = (View) bindings[4];
        this.restoreButton = (View) bindings[5];
        this.confirmButton = (COUIButton) bindings[6];
        // Tags the root so that a later lookup of the binding for this view finds this object.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever pending, because executeBindings does no work.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables, so every set is declined.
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
