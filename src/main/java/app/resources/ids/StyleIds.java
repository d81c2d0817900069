/*
 * Holds style ids as mutable public static ints in one lettered series, accessed only through the
 * class name since the abstract class has no instance members.
 */
package app.resources.ids;

/**
 * android style resource ids
 */
public abstract class StyleIds {
    public static int styleIdA = 2131821153;

    public static int styleIdB = 2131821390;

    public static int styleIdC = 2131821463;

    public static int styleIdD = 2131821599;

    public static int styleIdE = 2131821790;

    public static int styleIdF = 2131821998;

    public static int styleIdG = 2131822000;

    public static int styleIdH = 2131822001;

    public static int styleIdI = 2131822002;

    public static int styleIdJ = 2131822004;

    public static int styleIdK = 2131822007;

    public static int styleIdL = 2131822008;

    public static int styleIdM = 2131822158;

    public static int styleIdN = 2131822166;

    public static int styleIdO = 2131822178;

    /**
     * Letter order does not match numeric order here: P is 2131822184 while Q is 2131822180, so
     * code must not compare or sort these ids by letter. Apart from that, values rise from
     * 2131821153 at A to 2131822265 at Y.
     */
    public static int styleIdP = 2131822184;

    public static int styleIdQ = 2131822180;

    public static int styleIdR = 2131822190;

    public static int styleIdS = 2131822191;

    public static int styleIdT = 2131822194;

    public static int styleIdU = 2131822198;

    public static int styleIdV = 2131822199;

    public static int styleIdW = 2131822234;

    public static int styleIdX = 2131822257;

    public static int styleIdY = 2131822265;
}
