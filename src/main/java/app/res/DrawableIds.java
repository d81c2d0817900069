/*
 * Holds int ID values as public static fields that other code reads; because they are non-final,
 * they are read at run time rather than inlined, and they can be reassigned.
 */
package app.res;

/**
 * Abstract, so it serves only as a holder of these fields and cannot be instantiated.
 */
public abstract class DrawableIds {
    /**
     * Values rise strictly down the list; up to drawableLoZ the gaps vary, and from drawableHiA on
     * most neighbours differ by one.
     */
    public static int drawableLoA = 2131231290;
    public static int drawableLoB = 2131231292;
    public static int drawableLoC = 2131231293;
    public static int drawableLoD = 2131231294;
    public static int drawableLoE = 2131231297;
    public static int drawableLoF = 2131231298;
    public static int drawableLoG = 2131231299;
    public static int drawableLoH = 2131231300;
    public static int drawableLoI = 2131231305;
    public static int drawableLoJ = 2131231306;
    public static int drawableLoK = 2131231307;
    public static int drawableLoL = 2131231309;
    public static int drawableLoM = 2131231310;
    public static int drawableLoN = 2131231311;
    public static int drawableLoO = 2131231314;
    public static int drawableLoP = 2131231316;
    public static int drawableLoQ = 2131231317;
    public static int drawableLoR = 2131231319;
    public static int drawableLoS = 2131231320;
    public static int drawableLoT = 2131231321;
    public static int drawableLoU = 2131231327;
    public static int drawableLoV = 2131231338;
    public static int drawableLoW = 2131231339;
    public static int drawableLoX = 2131231340;
    public static int drawableLoY = 2131231341;
    public static int drawableLoZ = 2131231342;
    /**
     * drawableHiA continues the ascending run after a gap of six from drawableLoZ, 348 against 342
     * in the last three digits.
     */
    public static int drawableHiA = 2131231348;
    public static int drawableHiB = 2131231349;
    public static int drawableHiC = 2131231350;
    public static int drawableHiD = 2131231351;
    public static int drawableHiE = 2131231352;
    public static int drawableHiF = 2131231353;
    public static int drawableHiG = 2131231354;
    public static int drawableHiH = 2131231355;
    public static int drawableHiI = 2131231356;
    public static int drawableHiJ = 2131231357;
    /**
     * This is the only break in the run of steps of one in this block: drawableHiJ to drawableHiK
     * skips one value.
     */
    public static int drawableHiK = 2131231359;
    public static int drawableHiL = 2131231360;
    public static int drawableHiM = 2131231361;
    public static int drawableHiN = 2131231362;
    public static int drawableHiO = 2131231363;
    public static int drawableHiP = 2131231364;
    public static int drawableHiQ = 2131231365;
    public static int drawableHiR = 2131231366;
    public static int drawableHiS = 2131231367;
}
