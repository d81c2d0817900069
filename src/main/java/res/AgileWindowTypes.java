/*
 * Re-exports the external screen title and the two entry titles and descriptions as string
 * resource ids. The entry names drop the external_ prefix.
 */
package res;

import com.oplus.lordenor.R;

public abstract class AgileWindowTypes {
    public static int external_screen_title = R.string.external_screen_title;
    public static int entry_first_title = R.string.external_entry_first_title;
    public static int entry_first_description = R.string.external_entry_first_description;
    public static int entry_second_title = R.string.external_entry_second_title;
    public static int entry_second_description = R.string.external_entry_second_description;
}
