package com.garberex.appcompat.tablayout;

import com.garberex.appcompat.viewpager.COUIViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/** Stand-in for the UI library's tab/pager mediator (minified name): material's TabLayoutMediator on the pager inside COUIViewPager2. */
public final class a_2 {
    private final TabLayoutMediator mediator;

    public a_2(COUITabLayout tabLayout, COUIViewPager2 viewPager, final b strategy) {
        mediator = new TabLayoutMediator(tabLayout, viewPager.getViewPager(), strategy::a);
    }

    /** attach. */
    public void a() {
        mediator.attach();
    }

    /** Names the tab at a position. */
    public interface b {
        void a(TabLayout.Tab tab, int position);
    }
}
