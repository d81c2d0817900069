/*
 * Maps the five external wallpaper type labels to string resource ids, under upper-case names that
 * drop the external_ prefix.
 */
package res;

import com.oplus.lordenor.R;

public abstract class AgileWindowTypeStrings {
    public static int MINE_WALLPAPER = R.string.external_mine_wallpaper;
    public static int STICK_WALLPAPER = R.string.external_stick_wallpaper;
    public static int LIVE_WALLPAPER = R.string.external_live_wallpaper;
    public static int STATIC_WALLPAPER = R.string.external_static_wallpaper;
    public static int GIF_WALLPAPER = R.string.external_gif_wallpaper;
}
