/*
 * Holds layout identifiers as non-final public static int fields on an abstract class, which
 * callers read statically. The numbered fields and vectorSettingLayout are fixed integer literals,
 * and the rest follow the generated R.layout class.
 */
package com.oplus.lordenor.personal;

import com.oplus.lordenor.R;

public abstract class PersonalLayoutIds {
    public static int personalLayoutRes01 = 2131492894;
    public static int personalLayoutRes02 = 2131493092;
    public static int personalLayoutRes03 = 2131493093;
    public static int personalLayoutRes04 = 2131493094;
    public static int personalLayoutRes05 = 2131493095;
    public static int personalLayoutRes06 = 2131493159;
    public static int personalLayoutRes07 = 2131493160;
    public static int personalLayoutRes08 = 2131493162;
    /**
     * UxVectorDrawableController.createView inflates this layout and looks for
     * PersonalIdIds.vectorSeekBar inside it. If that view is missing, the seek bar setup is
     * skipped.
     */
    public static int vectorSettingLayout = 2131493218;
    // named fields the code reads
    public static int activityPersonal = R.layout.personal_activity;
    public static int cardRoot = R.layout.personal_card_root;
    public static int categoryItem = R.layout.personal_category_item;
    public static int categoryDivider = R.layout.personal_category_divider;
    public static int categoryTitle = R.layout.personal_category_title;
    public static int previewImageItem = R.layout.personal_preview_image_item;
    public static int launcherIconStylePreview = R.layout.personal_launcher_icon_style_preview;
}
