/*
 * Holds string ids as mutable public static ints in an Upper and a Lower series. The fields are
 * not final, so they are not compile-time constants and cannot be switch case labels.
 */
package app.resources.ids;

/**
 * android string resource ids
 */
public abstract class StringIds {
    /**
     * The Upper series rises from 2131755426 at A to 2131755493 at D; its A comes directly after
     * stringIdLowerZ, 2131755425.
     */
    public static int stringIdUpperA = 2131755426;

    public static int stringIdUpperB = 2131755427;

    public static int stringIdUpperC = 2131755428;

    public static int stringIdUpperD = 2131755493;



    /**
     * The Lower series rises with the letter, from 2131755079 at A to 2131755425 at Z, and shares
     * no value with any other field in the class.
     */
    public static int stringIdLowerA = 2131755079;

    public static int stringIdLowerB = 2131755093;

    public static int stringIdLowerC = 2131755094;

    public static int stringIdLowerD = 2131755095;

    public static int stringIdLowerE = 2131755100;

    public static int stringIdLowerF = 2131755233;

    public static int stringIdLowerG = 2131755235;

    public static int stringIdLowerH = 2131755395;

    public static int stringIdLowerI = 2131755400;

    public static int stringIdLowerJ = 2131755403;

    public static int stringIdLowerK = 2131755405;

    public static int stringIdLowerL = 2131755406;

    public static int stringIdLowerM = 2131755407;

    public static int stringIdLowerN = 2131755408;

    public static int stringIdLowerO = 2131755409;

    public static int stringIdLowerP = 2131755410;

    public static int stringIdLowerQ = 2131755411;

    public static int stringIdLowerR = 2131755412;

    public static int stringIdLowerS = 2131755413;

    public static int stringIdLowerT = 2131755414;

    public static int stringIdLowerU = 2131755415;

    public static int stringIdLowerV = 2131755417;

    public static int stringIdLowerW = 2131755422;

    public static int stringIdLowerX = 2131755423;

    public static int stringIdLowerY = 2131755424;

    public static int stringIdLowerZ = 2131755425;
}
