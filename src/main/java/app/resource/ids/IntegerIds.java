/*
 * Integer identifiers as reassignable static int fields.
 */
package app.resource.ids;

public abstract class IntegerIds {
   /**
    * integerA to integerE hold consecutive values.
    */
   public static int integerA = 2131361814;
   public static int integerB = 2131361815;
   public static int integerC = 2131361816;
   public static int integerD = 2131361817;
   public static int integerE = 2131361818;
   public static int integerF = 2131361827;
   public static int integerG = 2131361912;
}
