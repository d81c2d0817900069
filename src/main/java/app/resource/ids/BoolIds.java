/*
 * Boolean identifiers held as reassignable static ints.
 */
package app.resource.ids;

public abstract class BoolIds {
   public static int boolA = 2131034115;
   public static int boolB = 2131034119;
}
