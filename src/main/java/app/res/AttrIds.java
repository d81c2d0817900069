/*
 * Holds int ID values as public static fields for other code to read. The fields are not final, so
 * they are not compile-time constants: callers read the current value at run time, and any code
 * can reassign it.
 */
package app.res;

/**
 * Abstract and made only of fields, so it serves only as a holder and cannot be instantiated.
 */
public abstract class AttrIds {
    /**
     * Values rise strictly from the first field to the last, with gaps, so adjacent fields are not
     * always consecutive numbers and each value occurs once.
     */
    public static int attrLoA = 2130968583;
    public static int attrLoB = 2130968584;
    public static int attrLoC = 2130968586;
    public static int attrLoD = 2130968590;
    public static int attrLoE = 2130968591;
    public static int attrLoF = 2130968605;
    public static int attrLoG = 2130968609;
    public static int attrLoH = 2130968612;
    public static int attrLoI = 2130968613;
    public static int attrLoJ = 2130968622;
    public static int attrLoK = 2130968623;
    public static int attrLoL = 2130968624;
    public static int attrLoM = 2130968671;
    public static int attrLoN = 2130968761;
    public static int attrLoO = 2130968796;
    public static int attrLoP = 2130968809;
    public static int attrLoQ = 2130968877;
    public static int attrLoR = 2130968879;
    public static int attrLoS = 2130968881;
    public static int attrLoT = 2130968882;
    public static int attrLoU = 2130968883;
    public static int attrLoV = 2130968913;
    public static int attrLoW = 2130969692;
    public static int attrLoX = 2130969740;
    public static int attrLoY = 2130969748;
    public static int attrLoZ = 2130969939;
    public static int attrHiA = 2130970120;
    public static int attrHiB = 2130970121;
    public static int attrHiC = 2130970314;
    public static int attrHiD = 2130970339;
    public static int attrHiE = 2130970341;
    public static int attrHiF = 2130970373;
    public static int attrHiG = 2130970375;
    public static int attrHiH = 2130970409;
    public static int attrHiI = 2130970414;
    public static int attrHiJ = 2130970462;
    public static int attrHiK = 2130970551;
    public static int attrHiL = 2130970631;
    public static int attrHiM = 2130970701;
    public static int attrHiN = 2130970702;
}
