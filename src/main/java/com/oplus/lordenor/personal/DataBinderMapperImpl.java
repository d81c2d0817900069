/*
 * Supplies a data binding mapper that knows no layouts of its own and delegates through
 * collectDependencies to the base adapters mapper.
 */
package com.oplus.lordenor.personal;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Starts empty, and SparseIntArray.get returns 0 for a missing key, so both getDataBinder
     * overloads return null unless entries are added.
     */
    public static final SparseIntArray viewTypeCounts = new SparseIntArray(0);

    @Override
    public List collectDependencies() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int i) {
        // Throws only when the layout has a positive count and the view has no tag; a count of 0
        // returns null before the tag is read.
        if (viewTypeCounts.get(i) <= 0 || view.getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] viewArr, int i) {
        if (viewArr == null || viewArr.length == 0 || viewTypeCounts.get(i) <= 0 || viewArr[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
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
