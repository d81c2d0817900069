/*
 * Animation identifiers kept as public static ints that are not final, so any code can reassign
 * them.
 */
package app.resource.ids;

public abstract class AnimIds {
   public static int animA = 2130772011;
   public static int animB = 2130772015;
   public static int animC = 2130772030;
   public static int animD = 2130772032;
}
