/*
 * Twenty-four ID values held as public static non-final ints; they are read at run time and any
 * code can reassign them.
 */
package resources;

public abstract class IdResIds {
    /**
     * Values rise with the field number from idResId1 to idResId24, though the fields appear in
     * text order, so idResId10 to idResId19 come before idResId2.
     */
    public static int idResId1 = 2131296367;
    public static int idResId10 = 2131296604;
    public static int idResId11 = 2131296770;
    public static int idResId12 = 2131296771;
    public static int idResId13 = 2131296774;
    public static int idResId14 = 2131296854;
    public static int idResId15 = 2131296861;
    public static int idResId16 = 2131296907;
    public static int idResId17 = 2131296972;
    public static int idResId18 = 2131296999;
    public static int idResId19 = 2131297112;
    public static int idResId2 = 2131296408;
    public static int idResId20 = 2131297243;
    public static int idResId21 = 2131297244;
    public static int idResId22 = 2131297245;
    public static int idResId23 = 2131297333;
    public static int idResId24 = 2131297334;
    /**
     * idResId3 through idResId9 are seven consecutive values, 2131296537 to 2131296543.
     */
    public static int idResId3 = 2131296537;
    public static int idResId4 = 2131296538;
    public static int idResId5 = 2131296539;
    public static int idResId6 = 2131296540;
    public static int idResId7 = 2131296541;
    public static int idResId8 = 2131296542;
    public static int idResId9 = 2131296543;
}
