package app.resources;

/**
 * String resource ids. The order is not ascending: stringId11 onward are lower than stringId1 to
 * stringId10. PathResolver treats stringId7 to stringId10 as path names, and stringId1, 2, 3, 35
 * and 36 as the data passed to d_2.e. Changing one of those pairings changes which path a name
 * resolves to.
 */
public abstract class StringIds {
    public static int stringId1 = 2131755596;
    public static int stringId2 = 2131755597;
    public static int stringId3 = 2131755598;
    public static int stringId4 = 2131755599;
    public static int stringId5 = 2131755603;
    public static int stringId6 = 2131755604;
    public static int stringId7 = 2131755669;
    public static int stringId8 = 2131755670;
    public static int stringId9 = 2131755671;
    public static int stringId10 = 2131755673;
    public static int stringId11 = 2131755062;
    public static int stringId12 = 2131755063;
    public static int stringId13 = 2131755065;
    public static int stringId14 = 2131755209;
    public static int stringId15 = 2131755222;
    public static int stringId16 = 2131755223;
    public static int stringId17 = 2131755265;
    public static int stringId18 = 2131755266;
    public static int stringId19 = 2131755270;
    public static int stringId20 = 2131755286;
    public static int stringId21 = 2131755287;
    public static int stringId22 = 2131755288;
    public static int stringId23 = 2131755289;
    public static int stringId24 = 2131755298;
    public static int stringId25 = 2131755431;
    public static int stringId26 = 2131755556;
    public static int stringId27 = 2131755557;
    public static int stringId28 = 2131755558;
    public static int stringId29 = 2131755560;
    public static int stringId30 = 2131755586;
    public static int stringId31 = 2131755588;
    public static int stringId32 = 2131755589;
    public static int stringId33 = 2131755590;
    public static int stringId34 = 2131755592;
    public static int stringId35 = 2131755593;
    public static int stringId36 = 2131755594;
}
