package x3;

import com.google.android.material.tabs.TabLayout;

/** Stand-in for the UI library's tab (minified name): one per material TabLayout.Tab, kept in the tab's tag. */
public final class c_2 {
    public final TabLayout.Tab tab;

    private c_2(TabLayout.Tab tab) {
        this.tab = tab;
    }

    /** The stand-in of a material tab. */
    public static c_2 of(TabLayout.Tab tab) {
        if (tab.getTag() instanceof c_2) {
            return (c_2) tab.getTag();
        }
        c_2 wrapper = new c_2(tab);
        tab.setTag(wrapper);
        return wrapper;
    }

    /** setText. */
    public c_2 k(CharSequence text) {
        tab.setText(text);
        return this;
    }

    /** getPosition. */
    public int d() {
        return tab.getPosition();
    }
}
