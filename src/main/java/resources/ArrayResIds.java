/*
 * Twelve array IDs held as public static non-final ints, so callers read them at run time and any
 * assignment changes them for every reader.
 */
package resources;

public abstract class ArrayResIds {
    /**
     * Names sort as text, which puts arrayResId10 to arrayResId12 between arrayResId1 and
     * arrayResId2.
     */
    public static int arrayResId1 = 2131820948;
    public static int arrayResId10 = 2131821491;
    public static int arrayResId11 = 2131821931;
    public static int arrayResId12 = 2131821932;
    public static int arrayResId2 = 2131820949;
    public static int arrayResId3 = 2131821126;
    public static int arrayResId4 = 2131821127;
    public static int arrayResId5 = 2131821128;
    public static int arrayResId6 = 2131821129;
    public static int arrayResId7 = 2131821158;
    public static int arrayResId8 = 2131821489;
    public static int arrayResId9 = 2131821490;
}
