package app.resources;

/**
 * View resource ids. The fields are numbered in two runs: viewId1 to viewId31, then viewId32 to
 * viewId57, and the second run holds lower values than the first. Code must not depend on
 * ascending order or on contiguous ids. The gaps between values are expected, so do not fill them.
 * The fields are static and non-final, so a reassignment affects every user.
 */
public abstract class ViewIds {
    public static int viewId1 = 2131296773;
    public static int viewId2 = 2131296775;
    public static int viewId3 = 2131296790;
    public static int viewId4 = 2131296893;
    public static int viewId5 = 2131296894;
    public static int viewId6 = 2131296941;
    public static int viewId7 = 2131296947;
    public static int viewId8 = 2131296996;
    public static int viewId9 = 2131297000;
    public static int viewId10 = 2131297013;
    public static int viewId11 = 2131297014;
    public static int viewId12 = 2131297020;
    public static int viewId13 = 2131297042;
    public static int viewId14 = 2131297054;
    public static int viewId15 = 2131297056;
    public static int viewId16 = 2131297057;
    public static int viewId17 = 2131297083;
    public static int viewId18 = 2131297084;
    public static int viewId19 = 2131297085;
    public static int viewId20 = 2131297086;
    public static int viewId21 = 2131297088;
    public static int viewId22 = 2131297095;
    public static int viewId23 = 2131297096;
    public static int viewId24 = 2131297155;
    public static int viewId25 = 2131297237;
    public static int viewId26 = 2131297238;
    public static int viewId27 = 2131297239;
    public static int viewId28 = 2131297240;
    public static int viewId29 = 2131297242;
    public static int viewId30 = 2131297246;
    public static int viewId31 = 2131297277;
    public static int viewId32 = 2131296371;
    public static int viewId33 = 2131296373;
    public static int viewId34 = 2131296376;
    public static int viewId35 = 2131296423;
    public static int viewId36 = 2131296581;
    public static int viewId37 = 2131296590;
    public static int viewId38 = 2131296591;
    public static int viewId39 = 2131296592;
    public static int viewId40 = 2131296657;
    public static int viewId41 = 2131296680;
    public static int viewId42 = 2131296681;
    public static int viewId43 = 2131296721;
    public static int viewId44 = 2131296723;
    public static int viewId45 = 2131296725;
    public static int viewId46 = 2131296726;
    public static int viewId47 = 2131296727;
    public static int viewId48 = 2131296729;
    public static int viewId49 = 2131296730;
    public static int viewId50 = 2131296731;
    public static int viewId51 = 2131296732;
    public static int viewId52 = 2131296735;
    public static int viewId53 = 2131296757;
    public static int viewId54 = 2131296758;
    public static int viewId55 = 2131296767;
    public static int viewId56 = 2131296768;
    public static int viewId57 = 2131296769;
}
