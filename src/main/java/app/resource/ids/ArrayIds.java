/*
 * Array identifiers held in mutable public static int fields.
 */
package app.resource.ids;

public abstract class ArrayIds {
   public static int arrayA = 2130903053;
   public static int arrayB = 2130903066;
   public static int arrayC = 2130903076;
}
