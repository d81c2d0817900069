package app.resources;

/**
 * Drawable resource ids. The fields are static and non-final, so any caller may reassign them.
 */
public abstract class DrawableIds {
    public static int drawableId1 = 2131231717;
    public static int drawableId2 = 2131231864;
    public static int drawableId3 = 2131231868;
    public static int drawableId4 = 2131231869;
    public static int drawableId5 = 2131231870;
    public static int drawableId6 = 2131231871;
    public static int drawableId7 = 2131231874;
    public static int drawableId8 = 2131231875;
    public static int drawableId9 = 2131231876;
}
