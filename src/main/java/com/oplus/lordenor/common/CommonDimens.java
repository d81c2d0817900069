package com.oplus.lordenor.common;

import com.oplus.lordenor.R;

public abstract class CommonDimens {
    public static int secondToolbarMargin = R.dimen.second_toolbar_margin;
    public static int secondToolbarFadeDistance = R.dimen.second_toolbar_fade_distance;
    public static int secondToolbarShrinkDistance = R.dimen.second_toolbar_shrink_distance;
    public static int secondToolbarShrinkOffset = R.dimen.second_toolbar_shrink_offset;
}
