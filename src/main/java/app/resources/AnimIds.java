package app.resources;

import com.oplus.lordenor.R;

/**
 * Holds an animation resource id that is looked up at runtime. animId1 is a theme colour
 * attribute; attribute ids cannot be pinned, so it is read through R.attr.
 */
public abstract class AnimIds {
    public static int animId1 = R.attr.colorAccent;
}
