/*
 * Exposes the R.id view ids of a view pager and its page indicator, the agile window and aod
 * entries, and the external screen entry's root, preview image, title and description.
 */
package res;

import com.oplus.lordenor.R;

public abstract class ViewIds {
    public static int view_pager = R.id.view_pager;
    public static int agile_window_entry = R.id.agile_window_entry;
    public static int aod_entry = R.id.aod_entry;
    public static int page_indicator = R.id.page_indicator;
    public static int external_screen_entry_root = R.id.external_screen_entry_root;
    public static int entry_preview_img = R.id.entry_preview_img;
    public static int entry_preview_title = R.id.entry_preview_title;
    public static int entry_preview_description = R.id.entry_preview_description;
}
