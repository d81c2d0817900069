/*
 * Supplies this module's data binding lookups and lists the six module mappers it depends on, in
 * the order they are added. Both getDataBinder overloads only check, for a layout whose entry in
 * viewTagFlags is positive, that the view or the first root view has a tag, and then return null.
 * getLayoutId returns 0 and convertBrIdToString returns null.
 */
package com.oplus.lordenor;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * SparseIntArray.get gives 0 for a layout id with no entry, so ids missing from this table
     * never reach the tag check.
     */
    public static final SparseIntArray viewTagFlags = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> dataBinders = new ArrayList<>(6);
        dataBinders.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        dataBinders.add(new com.oplus.uxcenter.DataBinderMapperImpl());
        dataBinders.add(new com.oplus.lordenor.externalscreen.DataBinderMapperImpl());
        dataBinders.add(new com.oplus.lordenor.icon.DataBinderMapperImpl());
        dataBinders.add(new com.oplus.lordenor.personal.DataBinderMapperImpl());
        dataBinders.add(new com.oplus.lordenor.vectoricon.DataBinderMapperImpl());
        return dataBinders;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int tagFlag = viewTagFlags.get(layoutId);
        if (tagFlag > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Returning early for a null or empty array keeps views[0] below from throwing.
        if (views == null || views.length == 0) {
            return null;
        }
        int tagFlag = viewTagFlags.get(layoutId);
        if (tagFlag > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
