package app.resources;

/**
 * Holds a boolean resource id that is looked up at runtime.
 */
public abstract class BoolIds {
    public static int boolId1 = 2131034126;
}
