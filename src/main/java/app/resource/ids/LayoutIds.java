/*
 * Layout identifiers held in public static int fields that any code may reassign.
 */
package app.resource.ids;

public abstract class LayoutIds {
   public static int layoutA = 2131492916;
   public static int layoutB = 2131492917;
   public static int layoutC = 2131492954;
   public static int layoutD = 2131492976;
   public static int layoutE = 2131492977;
   public static int layoutF = 2131492978;
   public static int layoutG = 2131493032;
   public static int layoutH = 2131493033;
   public static int layoutI = 2131493039;
}
