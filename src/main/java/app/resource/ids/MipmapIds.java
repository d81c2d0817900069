/*
 * Mipmap identifiers kept as reassignable static ints.
 */
package app.resource.ids;

public abstract class MipmapIds {
   public static int mipmapA = 2131689478;
   public static int mipmapB = 2131689479;
}
