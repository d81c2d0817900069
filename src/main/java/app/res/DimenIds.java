/*
 * Holds four int ID values as non-final public static fields.
 */
package app.res;

public abstract class DimenIds {
    public static int dimenLoA = 2131821418;
    public static int dimenLoB = 2131821534;
    public static int dimenLoC = 2131821546;
    public static int dimenLoD = 2131821547;
}
