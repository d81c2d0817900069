package com.oplus.lordenor.externalscreen;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.e_2;
import androidx.databinding.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * While layoutIds stays empty, get() returns 0 for every ID, so b and c return null and never
 * throw.
 */
public class DataBinderMapperImpl extends e_2 {
    public static final SparseIntArray layoutIds = new SparseIntArray(0);

    @Override
    public List a() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public ViewDataBinding b(f_2 mapper, View view, int layoutId) {
        if (layoutIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding c(f_2 mapper, View[] view, int layoutId) {
        if (view == null || view.length == 0 || layoutIds.get(layoutId) <= 0 || view[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }
}
