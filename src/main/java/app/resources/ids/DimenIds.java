/*
 * Holds dimen ids as public static ints in an Upper and a Lower series, read through the class
 * name since the abstract class has no instance members. The fields are not final, so they are not
 * compile-time constants and cannot serve as switch case labels, and an assignment to one is seen
 * by every later reader.
 */
package app.resources.ids;

/**
 * android dimen resource ids
 */
public abstract class DimenIds {
    /**
     * Upper values rise with the letter, from 2131166951 at A to 2131167145 at X, and all lie
     * above the Lower series.
     */
    public static int dimenIdUpperA = 2131166951;
    public static int dimenIdUpperB = 2131166959;
    public static int dimenIdUpperC = 2131166960;
    public static int dimenIdUpperD = 2131167008;
    public static int dimenIdUpperE = 2131167009;
    public static int dimenIdUpperF = 2131167011;
    public static int dimenIdUpperG = 2131167015;
    public static int dimenIdUpperH = 2131167016;
    public static int dimenIdUpperI = 2131167017;
    public static int dimenIdUpperJ = 2131167028;
    public static int dimenIdUpperK = 2131167029;
    public static int dimenIdUpperL = 2131167030;
    public static int dimenIdUpperM = 2131167031;
    public static int dimenIdUpperN = 2131167032;
    public static int dimenIdUpperO = 2131167033;
    public static int dimenIdUpperP = 2131167055;
    public static int dimenIdUpperQ = 2131167057;
    public static int dimenIdUpperR = 2131167088;
    public static int dimenIdUpperS = 2131167122;
    public static int dimenIdUpperT = 2131167134;
    public static int dimenIdUpperU = 2131167142;
    public static int dimenIdUpperV = 2131167143;
    public static int dimenIdUpperW = 2131167144;
    public static int dimenIdUpperX = 2131167145;

    /**
     * Lower values also rise with the letter, from 2131166571 at A to 2131166949 at Z, just below
     * dimenIdUpperA; no value repeats across either series.
     */
    public static int dimenIdLowerA = 2131166571;
    public static int dimenIdLowerB = 2131166586;
    public static int dimenIdLowerC = 2131166596;
    public static int dimenIdLowerD = 2131166602;
    public static int dimenIdLowerE = 2131166611;
    public static int dimenIdLowerF = 2131166612;
    public static int dimenIdLowerG = 2131166618;
    public static int dimenIdLowerH = 2131166871;
    public static int dimenIdLowerI = 2131166872;
    public static int dimenIdLowerJ = 2131166873;
    public static int dimenIdLowerK = 2131166874;
    public static int dimenIdLowerL = 2131166875;
    public static int dimenIdLowerM = 2131166876;
    public static int dimenIdLowerN = 2131166924;
    public static int dimenIdLowerO = 2131166925;
    public static int dimenIdLowerP = 2131166926;
    public static int dimenIdLowerQ = 2131166932;
    public static int dimenIdLowerR = 2131166941;
    public static int dimenIdLowerS = 2131166942;
    public static int dimenIdLowerT = 2131166943;
    public static int dimenIdLowerU = 2131166944;
    public static int dimenIdLowerV = 2131166945;
    public static int dimenIdLowerW = 2131166946;
    public static int dimenIdLowerX = 2131166947;
    public static int dimenIdLowerY = 2131166948;
    public static int dimenIdLowerZ = 2131166949;
}
