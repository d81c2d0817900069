/*
 * Drawable identifiers in mutable public static int fields, read through the abstract class.
 */
package app.resource.ids;

import com.oplus.lordenor.R;

public abstract class DrawableIds {
   /**
    * drawableA to drawableW rise in value in letter order.
    */
   public static int drawableA = 2131231403;
   public static int drawableB = 2131231419;
   public static int drawableC = 2131231428;
   public static int drawableD = 2131231429;
   public static int drawableE = 2131231430;
   public static int drawableF = 2131231431;
   public static int drawableG = 2131231440;
   public static int drawableH = 2131231441;
   public static int drawableI = 2131231463;
   public static int drawableJ = 2131231487;
   public static int drawableK = 2131231503;
   public static int drawableL = 2131231504;
   public static int drawableM = 2131231505;
   public static int drawableN = 2131231511;
   public static int drawableO = 2131231524;
   public static int drawableP = 2131231525;
   public static int drawableQ = 2131231565;
   public static int drawableR = 2131231585;
   public static int drawableS = 2131231837;
   public static int drawableT = 2131231842;
   public static int drawableU = 2131231843;
   public static int drawableV = 2131231844;
   public static int drawableW = 2131231845;
   /**
    * This one is read from the imported class at class initialisation, not written as a literal.
    */
   public static int backArrow = R.drawable.common_back_arrow;
}
