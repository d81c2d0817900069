package com.garberex.appcompat.cardlist;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.garberex.appcompat.preference.ListSelectedItemLayout;

/**
 * Stand-in for the UI library's card-list item: a ListSelectedItemLayout clipped to the corners
 * of its place in a card group (1 first, 2 middle, 3 last, 4 alone; 0 no card shape).
 */
public class COUICardListSelectedItemLayout extends ListSelectedItemLayout {
    private int positionInGroup;

    public COUICardListSelectedItemLayout(Context context) {
        super(context);
    }

    public COUICardListSelectedItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUICardListSelectedItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPositionInGroup(int position) {
        positionInGroup = position;
        if (position <= 0) {
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            setClipToOutline(false);
            return;
        }
        final float radius = 16 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int r = (int) radius;
                // Corners outside the item are pushed past its edges so only the group's ends are round.
                int top = positionInGroup == 2 || positionInGroup == 3 ? -r : 0;
                int bottom = positionInGroup == 1 || positionInGroup == 2 ? view.getHeight() + r : view.getHeight();
                outline.setRoundRect(0, top, view.getWidth(), bottom, radius);
            }
        });
        setClipToOutline(true);
        invalidateOutline();
    }
}
