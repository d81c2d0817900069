package com.garberex.appcompat.cardlist;

import android.view.View;

/** Stand-in for the UI library's card-list helper (minified name). */
public final class a_2 {
    private a_2() {
    }

    /** Gives a card-list item the shape of its place in the group (1 first, 2 middle, 3 last, 4 alone). */
    public static void d(View view, int positionInGroup) {
        if (view instanceof COUICardListSelectedItemLayout) {
            ((COUICardListSelectedItemLayout) view).setPositionInGroup(positionInGroup);
        }
    }
}
