package app.resources;

/**
 * Holds a style resource id that is looked up at runtime.
 */
public abstract class StyleIds {
    public static int styleId1 = 2131821438;
}
