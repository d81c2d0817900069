/*
 * Holds twelve mutable static int resource identifiers under ordinal names.
 */
package app.resid;

public abstract class ResIdGroupC {

    public static int resIdFirst = 0x7f0704c7;
    public static int resIdSecond = 0x7f0704c8;
    public static int resIdThird = 0x7f0704c9;
    public static int resIdFourth = 0x7f0704ca;
    public static int resIdFifth = 0x7f0704cb;
    public static int resIdSixth = 0x7f0704cc;
    public static int resIdSeventh = 0x7f0704cd;
    /**
     * From this field on, the values skip ahead, so the later identifiers cannot be found by
     * adding an offset to resIdFirst.
     */
    public static int resIdEighth = 0x7f0704cf;
    public static int resIdNinth = 0x7f0704d0;
    public static int resIdTenth = 0x7f0704d9;
    public static int resIdEleventh = 0x7f0704da;
    public static int resIdTwelfth = 0x7f0708e9;
}
