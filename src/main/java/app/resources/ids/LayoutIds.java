/*
 * Holds layout ids as mutable public static ints in one lettered series, read through the class
 * name since the abstract class has no instance members.
 */
package app.resources.ids;

/**
 * android layout resource ids
 */
public abstract class LayoutIds {
    public static int layoutIdA = 2131493055;

    public static int layoutIdB = 2131493061;

    public static int layoutIdC = 2131493062;

    public static int layoutIdD = 2131493063;

    public static int layoutIdE = 2131493064;

    public static int layoutIdF = 2131493065;

    public static int layoutIdG = 2131493066;

    public static int layoutIdH = 2131493067;

    public static int layoutIdI = 2131493068;

    public static int layoutIdJ = 2131493110;

    public static int layoutIdK = 2131493111;

    public static int layoutIdL = 2131493112;

    public static int layoutIdM = 2131493114;

    public static int layoutIdN = 2131493115;

    public static int layoutIdO = 2131493116;

    public static int layoutIdP = 2131493127;

    public static int layoutIdQ = 2131493128;

    public static int layoutIdR = 2131493129;

    public static int layoutIdS = 2131493131;

    public static int layoutIdT = 2131493133;

    public static int layoutIdU = 2131493136;

    public static int layoutIdV = 2131493137;

    public static int layoutIdW = 2131493142;

    public static int layoutIdX = 2131493143;

    public static int layoutIdY = 2131493149;

    public static int layoutIdZ = 2131493150;
}
