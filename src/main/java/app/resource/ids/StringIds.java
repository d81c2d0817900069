/*
 * Holds string identifiers as public static int fields that are not final. Each field stores an
 * int, not text. Because the fields can be reassigned, readers always see the latest value.
 */
package app.resource.ids;

public abstract class StringIds {
   /**
    * stringA to stringS rise in value in letter order.
    */
   public static int stringA = 2131820553;
   public static int stringB = 2131820580;
   public static int stringC = 2131820584;
   public static int stringD = 2131820870;
   public static int stringE = 2131820872;
   public static int stringF = 2131820884;
   public static int stringG = 2131820887;
   public static int stringH = 2131821047;
   public static int stringI = 2131821136;
   public static int stringJ = 2131821555;
   public static int stringK = 2131821556;
   public static int stringL = 2131821893;
   public static int stringM = 2131821894;
   public static int stringN = 2131821899;
   public static int stringO = 2131821958;
   public static int stringP = 2131821963;
   public static int stringQ = 2131822275;
   public static int stringR = 2131822294;
   public static int stringS = 2131822297;
}
