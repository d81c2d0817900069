/*
 * Sixty-five dimension IDs held as public static non-final ints, read at run time, so reassigning
 * one affects every reader. Fields are sorted as text by name, and the numbering does not follow
 * value order, so neighbouring names need not hold neighbouring values.
 */
package resources;

public abstract class DimenResIds {
    /**
     * dimenResId1 holds the value one above dimenResId65, at the top of the dimenResId53 to
     * dimenResId65 run, rather than a value near dimenResId2.
     */
    public static int dimenResId1 = 2131165998;
    public static int dimenResId10 = 2131166250;
    public static int dimenResId11 = 2131166252;
    public static int dimenResId12 = 2131166253;
    public static int dimenResId13 = 2131166256;
    public static int dimenResId14 = 2131166258;
    public static int dimenResId15 = 2131166259;
    public static int dimenResId16 = 2131166260;
    public static int dimenResId17 = 2131166324;
    public static int dimenResId18 = 2131166325;
    public static int dimenResId19 = 2131166326;
    /**
     * From dimenResId2 through dimenResId26 the values rise steadily, from 2131166237 to
     * 2131166336.
     */
    public static int dimenResId2 = 2131166237;
    public static int dimenResId20 = 2131166327;
    public static int dimenResId21 = 2131166328;
    public static int dimenResId22 = 2131166329;
    public static int dimenResId23 = 2131166330;
    public static int dimenResId24 = 2131166332;
    public static int dimenResId25 = 2131166333;
    public static int dimenResId26 = 2131166336;
    /**
     * From dimenResId27 to dimenResId52, odd-numbered fields take the lower values, 2131165317 to
     * 2131165966, and even-numbered fields the higher ones, 2131166341 to 2131166505, so the two
     * runs interleave by name.
     */
    public static int dimenResId27 = 2131165317;
    public static int dimenResId28 = 2131166341;
    public static int dimenResId29 = 2131165318;
    public static int dimenResId3 = 2131166242;
    public static int dimenResId30 = 2131166342;
    public static int dimenResId31 = 2131165319;
    public static int dimenResId32 = 2131166343;
    public static int dimenResId33 = 2131165320;
    public static int dimenResId34 = 2131166344;
    public static int dimenResId35 = 2131165321;
    public static int dimenResId36 = 2131166347;
    public static int dimenResId37 = 2131165322;
    public static int dimenResId38 = 2131166349;
    public static int dimenResId39 = 2131165323;
    public static int dimenResId4 = 2131166244;
    public static int dimenResId40 = 2131166350;
    public static int dimenResId41 = 2131165324;
    public static int dimenResId42 = 2131166351;
    public static int dimenResId43 = 2131165327;
    public static int dimenResId44 = 2131166358;
    public static int dimenResId45 = 2131165329;
    public static int dimenResId46 = 2131166502;
    public static int dimenResId47 = 2131165330;
    public static int dimenResId48 = 2131166503;
    public static int dimenResId49 = 2131165331;
    public static int dimenResId5 = 2131166245;
    public static int dimenResId50 = 2131166504;
    public static int dimenResId51 = 2131165966;
    public static int dimenResId52 = 2131166505;
    /**
     * dimenResId53 to dimenResId65 continue upward from 2131165967 to 2131165997.
     */
    public static int dimenResId53 = 2131165967;
    public static int dimenResId54 = 2131165969;
    public static int dimenResId55 = 2131165972;
    public static int dimenResId56 = 2131165973;
    public static int dimenResId57 = 2131165977;
    public static int dimenResId58 = 2131165978;
    public static int dimenResId59 = 2131165979;
    public static int dimenResId6 = 2131166246;
    public static int dimenResId60 = 2131165980;
    public static int dimenResId61 = 2131165989;
    public static int dimenResId62 = 2131165990;
    public static int dimenResId63 = 2131165991;
    public static int dimenResId64 = 2131165994;
    public static int dimenResId65 = 2131165997;
    public static int dimenResId7 = 2131166247;
    public static int dimenResId8 = 2131166248;
    public static int dimenResId9 = 2131166249;
}
