/*
 * Holds a single int ID value as a non-final public static field.
 */
package app.res.legacy;

public abstract class LegacyMiscIds {
    public static int legacyMiscId = 2131167686;
}
