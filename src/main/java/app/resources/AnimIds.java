package app.resources;

/**
 * Holds an animation resource id that is looked up at runtime.
 */
public abstract class AnimIds {
    public static int animId1 = 2130969111;
}
