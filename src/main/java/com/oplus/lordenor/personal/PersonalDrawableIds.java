package com.oplus.lordenor.personal;

import com.oplus.lordenor.R;

/**
 * These are non-final static ints, and searchIcon is the one the search provider uses.
 */
public abstract class PersonalDrawableIds {
    public static int drawableRes1 = 0x7f0803b3;
    public static int drawableRes2 = 0x7f0803b4;
    public static int drawableRes3 = 0x7f0803b5;
    public static int drawableRes4 = 0x7f0803b6;
    public static int drawableRes5 = 0x7f0803b7;
    // Icon shown for the personalisation entries in settings search.
    public static int searchIcon = 0x7f080457;
    // named fields the code reads
    public static int defaultCategoryIcon = R.drawable.personal_default_category_icon;
    public static int aod = R.drawable.personal_aod;
}
