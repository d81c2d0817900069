/*
 * Five theme IDs held as public static non-final ints, ascending with the field number.
 */
package resources;

public abstract class ThemeResIds {
    public static int themeResId1 = 2130969141;
    public static int themeResId2 = 2130969303;
    public static int themeResId3 = 2130969308;
    public static int themeResId4 = 2130969388;
    public static int themeResId5 = 2130969419;
}
