/*
 * Holds view identifiers as public static, non-final int fields on an abstract class, so nothing
 * instantiates it. The fields are not constant variables, so the compiler does not inline them
 * into callers, and a reassignment is visible to every later read. One field is not a literal but
 * is copied from the imported class during class initialisation.
 */
package app.resource.ids;

import com.oplus.lordenor.R;

public abstract class ViewIds {
   /**
    * The viewCap fields rise in value from viewCapA to viewCapZ. All of them lie above the viewA
    * to viewZ series below, which also rises in letter order.
    */
   public static int viewCapA = 2131296750;
   public static int viewCapB = 2131296761;
   public static int viewCapC = 2131296801;
   public static int viewCapD = 2131296815;
   public static int viewCapE = 2131296852;
   public static int viewCapF = 2131296951;
   public static int viewCapG = 2131296974;
   public static int viewCapH = 2131296981;
   public static int viewCapI = 2131296982;
   public static int viewCapJ = 2131296983;
   public static int viewCapK = 2131296984;
   public static int viewCapL = 2131296985;
   public static int viewCapM = 2131296986;
   public static int viewCapN = 2131296987;
   public static int viewCapO = 2131296988;
   public static int viewCapP = 2131297004;
   public static int viewCapQ = 2131297009;
   public static int viewCapR = 2131297010;
   public static int viewCapS = 2131297032;
   public static int viewCapT = 2131297052;
   public static int viewCapU = 2131297150;
   public static int viewCapV = 2131297191;
   public static int viewCapW = 2131297194;
   public static int viewCapX = 2131297205;
   public static int viewCapY = 2131297209;
   public static int viewCapZ = 2131297215;
   public static int viewA = 2131296348;
   public static int viewB = 2131296349;
   public static int viewC = 2131296350;
   public static int viewD = 2131296415;
   public static int viewE = 2131296417;
   public static int viewF = 2131296440;
   public static int viewG = 2131296441;
   public static int viewH = 2131296473;
   public static int viewI = 2131296483;
   public static int viewJ = 2131296487;
   public static int viewK = 2131296488;
   public static int viewL = 2131296494;
   public static int viewM = 2131296499;
   public static int viewN = 2131296505;
   public static int viewO = 2131296506;
   public static int viewP = 2131296517;
   public static int viewQ = 2131296518;
   public static int viewR = 2131296522;
   public static int viewS = 2131296523;
   public static int viewT = 2131296525;
   public static int viewU = 2131296526;
   public static int viewV = 2131296527;
   public static int viewW = 2131296553;
   public static int viewX = 2131296556;
   public static int viewY = 2131296594;
   public static int viewZ = 2131296748;
   /**
    * Set from the imported class when ViewIds is initialised. It follows that class's value rather
    * than one written here.
    */
   public static int loadingAnimation = R.id.loading_animation;
}
