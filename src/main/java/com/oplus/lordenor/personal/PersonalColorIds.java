/*
 * Holds six raw color identifiers and five named ones copied from the generated R.color class when
 * this class initialises.
 */
package com.oplus.lordenor.personal;

import com.oplus.lordenor.R;

public abstract class PersonalColorIds {
    public static int colorRes1 = 0x7f0600ae;
    public static int colorRes2 = 0x7f0600b1;
    public static int colorRes3 = 0x7f060b1e;
    public static int colorRes4 = 0x7f060b7c;
    public static int colorRes5 = 0x7f060b7f;
    public static int colorRes6 = 0x7f060b80;
    // named fields the code reads
    public static int cardBackground = R.color.personal_card_background;
    public static int mainBgColor = R.color.personal_main_bg_color;
    public static int previewBackground = R.color.personal_preview_background;
    public static int nightPlaceholder = R.color.personal_night_placeholder;
    public static int launcherIconStyleMask = R.color.personal_launcher_icon_style_mask;
}
