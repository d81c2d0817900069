/*
 * Plural identifiers as public static, non-final int fields on an abstract class.
 */
package app.resource.ids;

public abstract class PluralIds {
   /**
    * The values rise from pluralA to pluralK.
    */
   public static int pluralA = 2131755138;
   public static int pluralB = 2131755142;
   public static int pluralC = 2131755164;
   public static int pluralD = 2131755165;
   public static int pluralE = 2131755166;
   public static int pluralF = 2131755169;
   public static int pluralG = 2131755324;
   public static int pluralH = 2131755521;
   public static int pluralI = 2131755547;
   public static int pluralJ = 2131755548;
   public static int pluralK = 2131755549;
}
