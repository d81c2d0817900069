/*
 * Nine string IDs held as public static non-final ints, in ascending value order.
 */
package resources;

public abstract class StringResIds {
    public static int stringResId1 = 2131101622;
    public static int stringResId2 = 2131101837;
    /**
     * stringResId3 and stringResId4 are adjacent values, as are stringResId6 and stringResId7.
     */
    public static int stringResId3 = 2131101843;
    public static int stringResId4 = 2131101844;
    public static int stringResId5 = 2131101849;
    public static int stringResId6 = 2131101857;
    public static int stringResId7 = 2131101858;
    public static int stringResId8 = 2131101864;
    public static int stringResId9 = 2131101899;
}
