/*
 * Holds sixteen int ID values as non-final public static fields, read at run time by other code
 * rather than inlined as constants.
 */
package app.res.legacy;

public abstract class LegacyViewIds {
    /**
     * Values rise down the list; from legacyViewId3 on, most neighbours differ by one.
     */
    public static int legacyViewId1 = 2131296375;
    public static int legacyViewId2 = 2131296772;
    public static int legacyViewId3 = 2131297287;
    public static int legacyViewId4 = 2131297288;
    public static int legacyViewId5 = 2131297289;
    public static int legacyViewId6 = 2131297290;
    public static int legacyViewId7 = 2131297291;
    public static int legacyViewId8 = 2131297293;
    public static int legacyViewId9 = 2131297294;
    public static int legacyViewId10 = 2131297295;
    public static int legacyViewId11 = 2131297296;
    public static int legacyViewId12 = 2131297300;
    public static int legacyViewId13 = 2131297301;
    public static int legacyViewId14 = 2131297302;
    public static int legacyViewId15 = 2131297303;
    public static int legacyViewId16 = 2131297304;
}
