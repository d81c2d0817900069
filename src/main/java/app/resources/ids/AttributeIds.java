/*
 * Holds int ids as public static fields in an Upper and a Lower letter series, read through the
 * class name. The class is abstract and declares no instance members, so it is never instantiated
 * and only holds statics. The fields are not final, so they are not compile-time constants: they
 * cannot serve as switch case labels, and an assignment to one changes the value every later
 * reader sees.
 */
package app.resources.ids;

/**
 * Android attribute resource ids
 */
public abstract class AttributeIds {
    /**
     * Upper values rise with the letter, from 2130970191 at A to 2130970702 at N, and all lie
     * above the Lower series, whose top value is 2130970189.
     */
    public static int attributeIdUpperA = 2130970191;

    public static int attributeIdUpperB = 2130970195;

    public static int attributeIdUpperC = 2130970274;

    public static int attributeIdUpperD = 2130970373;

    public static int attributeIdUpperE = 2130970454;

    public static int attributeIdUpperF = 2130970485;

    public static int attributeIdUpperG = 2130970486;

    public static int attributeIdUpperH = 2130970487;

    public static int attributeIdUpperI = 2130970488;

    public static int attributeIdUpperJ = 2130970489;

    public static int attributeIdUpperK = 2130970611;

    public static int attributeIdUpperL = 2130970641;

    public static int attributeIdUpperM = 2130970655;

    public static int attributeIdUpperN = 2130970702;


    /**
     * Lower values also rise with the letter, from 2130968659 at A to 2130970189 at Z; no value
     * repeats anywhere in the class, so each number maps back to exactly one field.
     */
    public static int attributeIdLowerA = 2130968659;

    public static int attributeIdLowerB = 2130968671;

    public static int attributeIdLowerC = 2130968731;

    public static int attributeIdLowerD = 2130968732;

    public static int attributeIdLowerE = 2130968796;

    public static int attributeIdLowerF = 2130968819;

    public static int attributeIdLowerG = 2130968834;

    public static int attributeIdLowerH = 2130968875;

    public static int attributeIdLowerI = 2130968881;

    public static int attributeIdLowerJ = 2130968882;

    public static int attributeIdLowerK = 2130968895;

    public static int attributeIdLowerL = 2130968901;

    public static int attributeIdLowerM = 2130968906;

    public static int attributeIdLowerN = 2130968910;

    public static int attributeIdLowerO = 2130969748;

    public static int attributeIdLowerP = 2130969751;

    public static int attributeIdLowerQ = 2130969752;

    public static int attributeIdLowerR = 2130969753;

    public static int attributeIdLowerS = 2130969756;

    public static int attributeIdLowerT = 2130969980;

    public static int attributeIdLowerU = 2130970169;

    public static int attributeIdLowerV = 2130970170;

    public static int attributeIdLowerW = 2130970173;

    public static int attributeIdLowerX = 2130970183;

    public static int attributeIdLowerY = 2130970184;

    public static int attributeIdLowerZ = 2130970189;
}
