/*
 * Ten style IDs held as public static non-final ints, with values that rise with the field number.
 */
package resources;

public abstract class StyleResIds {
    public static int styleResId1 = 2131755134;
    public static int styleResId10 = 2131755507;
    public static int styleResId2 = 2131755152;
    public static int styleResId3 = 2131755154;
    public static int styleResId4 = 2131755205;
    /**
     * styleResId5 through styleResId9 hold five consecutive values.
     */
    public static int styleResId5 = 2131755325;
    public static int styleResId6 = 2131755326;
    public static int styleResId7 = 2131755327;
    public static int styleResId8 = 2131755328;
    public static int styleResId9 = 2131755329;
}
