/*
 * Seven color IDs held as public static non-final ints and listed in ascending value order; an
 * assignment changes a value for every reader.
 */
package resources;

public abstract class ColorResIds {
    public static int colorResId1 = 2131492927;
    public static int colorResId2 = 2131492929;
    public static int colorResId3 = 2131492930;
    public static int colorResId4 = 2131492943;
    public static int colorResId5 = 2131492967;
    public static int colorResId6 = 2131493037;
    public static int colorResId7 = 2131493051;
}
