/*
 * Holds one boolean ID as a public static non-final int.
 */
package resources;

public abstract class BoolResIds {
    public static int boolResId = 2131689477;
}
