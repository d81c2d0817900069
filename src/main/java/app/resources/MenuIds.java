package app.resources;

/**
 * Holds a menu resource id that is looked up at runtime.
 */
public abstract class MenuIds {
    public static int menuId1 = 2131558400;
}
