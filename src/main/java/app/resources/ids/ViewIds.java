/*
 * Holds view ids as public static ints in an Upper and a Lower series, read through the class name
 * since the abstract class cannot be instantiated. The fields are not final, so they are not
 * compile-time constants: they cannot be switch case labels, and an assignment to one is seen by
 * every later reader.
 */
package app.resources.ids;

/**
 * android view resource ids
 */
public abstract class ViewIds {
    /**
     * Upper values rise with the letter, from 2131296873 at A to 2131297308 at U, and all lie
     * above the Lower series, whose top value is 2131296870.
     */
    public static int viewIdUpperA = 2131296873;

    public static int viewIdUpperB = 2131296874;

    public static int viewIdUpperC = 2131296880;

    public static int viewIdUpperD = 2131296882;

    public static int viewIdUpperE = 2131296883;

    public static int viewIdUpperF = 2131296884;

    public static int viewIdUpperG = 2131296885;

    public static int viewIdUpperH = 2131296886;

    public static int viewIdUpperI = 2131297037;

    public static int viewIdUpperJ = 2131297081;

    public static int viewIdUpperK = 2131297113;

    public static int viewIdUpperL = 2131297114;

    public static int viewIdUpperM = 2131297192;

    public static int viewIdUpperN = 2131297195;

    public static int viewIdUpperO = 2131297196;

    public static int viewIdUpperP = 2131297197;

    public static int viewIdUpperQ = 2131297198;

    public static int viewIdUpperR = 2131297199;

    public static int viewIdUpperS = 2131297200;

    public static int viewIdUpperT = 2131297216;

    public static int viewIdUpperU = 2131297308;



    /**
     * Lower values rise with the letter, from 2131296424 at A to 2131296870 at Z; no value appears
     * twice in either series, so each number maps back to one field.
     */
    public static int viewIdLowerA = 2131296424;

    public static int viewIdLowerB = 2131296451;

    public static int viewIdLowerC = 2131296469;

    public static int viewIdLowerD = 2131296477;

    public static int viewIdLowerE = 2131296556;

    public static int viewIdLowerF = 2131296558;

    public static int viewIdLowerG = 2131296559;

    public static int viewIdLowerH = 2131296689;

    public static int viewIdLowerI = 2131296822;

    public static int viewIdLowerJ = 2131296823;

    public static int viewIdLowerK = 2131296824;

    public static int viewIdLowerL = 2131296827;

    public static int viewIdLowerM = 2131296829;

    public static int viewIdLowerN = 2131296830;

    public static int viewIdLowerO = 2131296832;

    public static int viewIdLowerP = 2131296840;

    public static int viewIdLowerQ = 2131296855;

    public static int viewIdLowerR = 2131296857;

    public static int viewIdLowerS = 2131296858;

    public static int viewIdLowerT = 2131296859;

    public static int viewIdLowerU = 2131296860;

    public static int viewIdLowerV = 2131296866;

    public static int viewIdLowerW = 2131296867;

    public static int viewIdLowerX = 2131296868;

    public static int viewIdLowerY = 2131296869;

    public static int viewIdLowerZ = 2131296870;
}
