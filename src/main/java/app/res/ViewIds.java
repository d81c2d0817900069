/*
 * Holds int ID values as public static fields that other code reads; the fields are not final, so
 * the values are not inlined into callers and can be reassigned at run time.
 */
package app.res;

/**
 * Abstract, so it acts only as a holder of these fields and cannot be instantiated.
 */
public abstract class ViewIds {
    /**
     * Values rise strictly from viewLoA to viewHiO with gaps of varying size, so neighbouring
     * fields are not always consecutive numbers and each value occurs once.
     */
    public static int viewLoA = 2131296309;
    public static int viewLoB = 2131296310;
    public static int viewLoC = 2131296311;
    public static int viewLoD = 2131296314;
    public static int viewLoE = 2131296315;
    public static int viewLoF = 2131296317;
    public static int viewLoG = 2131296321;
    public static int viewLoH = 2131296323;
    public static int viewLoI = 2131296324;
    public static int viewLoJ = 2131296348;
    public static int viewLoK = 2131296415;
    public static int viewLoL = 2131296472;
    public static int viewLoM = 2131296473;
    public static int viewLoN = 2131296522;
    public static int viewLoO = 2131296526;
    public static int viewLoP = 2131296546;
    public static int viewLoQ = 2131296593;
    public static int viewLoR = 2131296697;
    public static int viewLoS = 2131296951;
    public static int viewLoT = 2131297050;
    public static int viewLoU = 2131297051;
    public static int viewLoV = 2131297052;
    public static int viewLoW = 2131297062;
    public static int viewLoX = 2131297063;
    public static int viewLoY = 2131297064;
    public static int viewLoZ = 2131297065;
    /**
     * The Lo run continues straight into the Hi run: viewHiA follows viewLoZ by exactly one.
     */
    public static int viewHiA = 2131297066;
    public static int viewHiB = 2131297068;
    public static int viewHiC = 2131297069;
    public static int viewHiD = 2131297071;
    public static int viewHiE = 2131297091;
    public static int viewHiF = 2131297120;
    public static int viewHiG = 2131297126;
    public static int viewHiH = 2131297148;
    public static int viewHiI = 2131297149;
    public static int viewHiJ = 2131297181;
    public static int viewHiK = 2131297182;
    public static int viewHiL = 2131297205;
    public static int viewHiM = 2131297206;
    public static int viewHiN = 2131297209;
    public static int viewHiO = 2131297215;
}
