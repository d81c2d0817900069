/*
 * A single menu identifier in a mutable static field.
 */
package app.resource.ids;

public abstract class MenuIds {
   public static int menuA = 2131623938;
}
