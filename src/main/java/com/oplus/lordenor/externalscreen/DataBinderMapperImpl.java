/*
 * Data-binding mapper that registers no layouts of its own: layoutIds starts empty, getLayoutId
 * answers 0 and convertBrIdToString answers null for every input, and collectDependencies returns
 * a one-element list holding a new baseAdapters mapper on every call. Both getDataBinder overloads
 * only check view tags and never build a binding.
 */
package com.oplus.lordenor.externalscreen;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    public static final SparseIntArray layoutIds = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an absent key, so while layoutIds stays empty this
        // never throws; a mapped id with an untagged view throws, and every other case, tagged or
        // not, returns null.
        if (layoutIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] view, int layoutId) {
        // The array overload returns null for a null or empty array, an unmapped id, or a tagged
        // first view, and throws only when a mapped id meets an untagged first view; elements
        // after view[0] are not inspected.
        if (view == null || view.length == 0 || layoutIds.get(layoutId) <= 0 || view[0].getTag() != null) {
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
