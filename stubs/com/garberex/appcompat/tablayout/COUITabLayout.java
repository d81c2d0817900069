package com.garberex.appcompat.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the UI library's tab layout: material TabLayout with the minified members called; its tabs are x3.c_2. */
public class COUITabLayout extends TabLayout {
    private final Map<c_2, OnTabSelectedListener> listeners = new HashMap<>();

    public COUITabLayout(Context context) {
        super(context);
    }

    public COUITabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUITabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** newTab. */
    public x3.c_2 W() {
        return x3.c_2.of(newTab());
    }

    /** addTab. */
    public void A(x3.c_2 tab) {
        addTab(tab.tab);
    }

    /** getTabAt. */
    public x3.c_2 U(int index) {
        Tab tab = getTabAt(index);
        return tab == null ? null : x3.c_2.of(tab);
    }

    /** selectTab. */
    public void c0(x3.c_2 tab) {
        selectTab(tab == null ? null : tab.tab);
    }

    /** Enables or disables the tab at the index. */
    public void R(int index, boolean enabled) {
        Tab tab = getTabAt(index);
        if (tab != null) {
            tab.view.setEnabled(enabled);
        }
    }

    /** addOnTabSelectedListener. */
    public void z(final c_2 listener) {
        OnTabSelectedListener wrapper = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                listener.h(x3.c_2.of(tab));
            }

            @Override
            public void onTabUnselected(Tab tab) {
                listener.l(x3.c_2.of(tab));
            }

            @Override
            public void onTabReselected(Tab tab) {
                listener.d(x3.c_2.of(tab));
            }
        };
        listeners.put(listener, wrapper);
        addOnTabSelectedListener(wrapper);
    }

    /** removeOnTabSelectedListener. */
    public void Z(c_2 listener) {
        OnTabSelectedListener wrapper = listeners.remove(listener);
        if (wrapper != null) {
            removeOnTabSelectedListener(wrapper);
        }
    }

    /** Tab selection listener: h = selected, l = unselected, d = reselected. */
    public interface c_2 {
        void d(x3.c_2 tab);

        void l(x3.c_2 tab);

        void h(x3.c_2 tab);
    }
}
