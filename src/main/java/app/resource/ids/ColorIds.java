/*
 * Collects color identifiers in public static, non-final int fields on an abstract holder class.
 * Callers read the current field value at run time rather than a copy fixed at compile time.
 * Because of that, a reassignment anywhere is seen by every later reader.
 */
package app.resource.ids;

import com.oplus.lordenor.R;

public abstract class ColorIds {
   /**
    * The colorCap fields rise in value from colorCapA to colorCapW. Every one of them is higher
    * than the colorA to colorZ series below, which also rises in letter order.
    */
   public static int colorCapA = 2131101082;
   public static int colorCapB = 2131101158;
   public static int colorCapC = 2131101363;
   public static int colorCapD = 2131101369;
   public static int colorCapE = 2131101456;
   public static int colorCapF = 2131101480;
   public static int colorCapG = 2131101555;
   public static int colorCapH = 2131101591;
   public static int colorCapI = 2131101605;
   public static int colorCapJ = 2131101639;
   public static int colorCapK = 2131101735;
   public static int colorCapL = 2131101736;
   public static int colorCapM = 2131101737;
   public static int colorCapN = 2131101738;
   public static int colorCapO = 2131101739;
   public static int colorCapP = 2131101740;
   public static int colorCapQ = 2131101741;
   public static int colorCapR = 2131101748;
   public static int colorCapS = 2131101749;
   public static int colorCapT = 2131101759;
   public static int colorCapU = 2131101760;
   public static int colorCapV = 2131101799;
   public static int colorCapW = 2131101939;
   public static int colorA = 2131099868;
   public static int colorB = 2131099888;
   public static int colorC = 2131099921;
   public static int colorD = 2131099954;
   public static int colorE = 2131099987;
   public static int colorF = 2131100035;
   public static int colorG = 2131100055;
   public static int colorH = 2131100088;
   public static int colorI = 2131100121;
   public static int colorJ = 2131100154;
   public static int colorK = 2131100189;
   public static int colorL = 2131100209;
   public static int colorM = 2131100242;
   public static int colorN = 2131100275;
   public static int colorO = 2131100308;
   public static int colorP = 2131100341;
   public static int colorQ = 2131100361;
   public static int colorR = 2131100394;
   public static int colorS = 2131100427;
   public static int colorT = 2131100460;
   public static int colorU = 2131100894;
   public static int colorV = 2131100914;
   public static int colorW = 2131100947;
   public static int colorX = 2131100980;
   public static int colorY = 2131101013;
   public static int colorZ = 2131101050;
   /**
    * Unlike the literals, this value is copied from the imported class when ColorIds is
    * initialised. It therefore follows that class's value instead of a number written here.
    */
   public static int themeColorDefault = R.color.common_theme_color_default;
}
