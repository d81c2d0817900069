/*
 * Maps the single layout id IconLayoutIds.activityIxbeVioStyle to ActivityUxIconStyleBindingImpl.
 * The static block registers that id in layoutIds under LAYOUT_ACTIVITYUXICONSTYLE, getDataBinder
 * checks the root view's tag before constructing the binding, and getLayoutId turns the expected
 * tag string back into the id. The static block copies the field's value once at class
 * initialization, while getLayoutId reads the field on each call, so both stay consistent only
 * while that non-final field is left unchanged.
 */
package com.oplus.lordenor.icon;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import iconbinding.ActivityUxIconStyleBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Must stay positive: getDataBinder treats a lookup result of 0, which is what SparseIntArray
     * returns for an absent key, as unmapped.
     */
    private static final int LAYOUT_ACTIVITYUXICONSTYLE = 1;

    public static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(IconLayoutIds.activityIxbeVioStyle, LAYOUT_ACTIVITYUXICONSTYLE);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
        // Example: a layoutId equal to activityIxbeVioStyle yields 1 and continues; any other id
        // yields 0 and returns null before the view's tag is read.
        int i = layoutIds.get(layoutId);
        if (i <= 0) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (i != LAYOUT_ACTIVITYUXICONSTYLE) {
            return null;
        }
        // Only this exact tag builds a binding; any other non-null tag throws
        // IllegalArgumentException quoting the received tag.
        if ("layout/activity_ux_icon_style_0".equals(tag)) {
            return new ActivityUxIconStyleBindingImpl(mapper, view);
        }
        throw new IllegalArgumentException(
                "The tag for activity_ux_icon_style is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] view, int layoutResId) {
        // Never builds a binding: null for a null or empty array, an unmapped id, or a tagged
        // first view, and a RuntimeException only for a mapped id with an untagged first view.
        if (view == null || view.length == 0 || layoutIds.get(layoutResId) <= 0 || view[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        // Inverse of the tag check in getDataBinder; any other string, including null, maps to 0,
        // because equals is called on the literal.
        return "layout/activity_ux_icon_style_0".equals(tag) ? IconLayoutIds.activityIxbeVioStyle : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
