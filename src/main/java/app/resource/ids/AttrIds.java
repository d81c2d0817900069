/*
 * Holds attribute identifiers as public static fields on an abstract class, so they are read
 * through the class and never through an instance. The fields are not final, so the compiler does
 * not inline them into callers. Each read fetches the current value, and any code can overwrite
 * one.
 */
package app.resource.ids;

import com.oplus.lordenor.R;

public abstract class AttrIds {
   /**
    * The attrCap fields rise in value from attrCapA to attrCapZ. They sit above the whole attrA to
    * attrZ series further down.
    */
   public static int attrCapA = 2130969122;
   public static int attrCapB = 2130969124;
   public static int attrCapC = 2130969145;
   public static int attrCapD = 2130969200;
   public static int attrCapE = 2130969210;
   public static int attrCapF = 2130969216;
   public static int attrCapG = 2130969224;
   public static int attrCapH = 2130969261;
   public static int attrCapI = 2130969335;
   public static int attrCapJ = 2130969349;
   public static int attrCapK = 2130969351;
   public static int attrCapL = 2130969352;
   public static int attrCapM = 2130969353;
   public static int attrCapN = 2130969354;
   public static int attrCapO = 2130969355;
   public static int attrCapP = 2130969356;
   public static int attrCapQ = 2130969360;
   public static int attrCapR = 2130969361;
   public static int attrCapS = 2130969362;
   public static int attrCapT = 2130969366;
   public static int attrCapU = 2130969404;
   public static int attrCapV = 2130969451;
   public static int attrCapW = 2130969461;
   public static int attrCapX = 2130969556;
   public static int attrCapY = 2130969640;
   public static int attrCapZ = 2130969641;
   public static int attrA = 2130969013;
   /**
    * The A0 to H0 fields keep rising past attrCapZ. They are mixed in with the single-letter
    * fields only in source order.
    */
   public static int attrA0 = 2130969642;
   public static int attrB = 2130969048;
   public static int attrB0 = 2130969643;
   public static int attrC = 2130969053;
   public static int attrC0 = 2130969644;
   public static int attrD = 2130969059;
   public static int attrD0 = 2130969645;
   public static int attrE = 2130969060;
   public static int attrE0 = 2130970518;
   public static int attrF = 2130969063;
   public static int attrF0 = 2130970519;
   public static int attrG = 2130969074;
   public static int attrG0 = 2130970524;
   public static int attrH = 2130969078;
   public static int attrH0 = 2130970525;
   public static int attrI = 2130969081;
   public static int attrJ = 2130969082;
   public static int attrK = 2130969083;
   public static int attrL = 2130969084;
   public static int attrM = 2130969085;
   public static int attrN = 2130969088;
   public static int attrO = 2130969089;
   public static int attrP = 2130969092;
   public static int attrQ = 2130969093;
   public static int attrR = 2130969097;
   public static int attrS = 2130969099;
   public static int attrT = 2130969100;
   public static int attrU = 2130969109;
   public static int attrV = 2130969110;
   public static int attrW = 2130969111;
   public static int attrX = 2130969112;
   public static int attrY = 2130969113;
   public static int attrZ = 2130969121;
   /**
    * These three take their values from the imported class when AttrIds is initialised. If that
    * class changes, they follow it, while the literals above stay as written.
    */
   public static int themeColor = R.attr.commonThemeColor;
   public static int colorPrimary = R.attr.colorPrimary;
   public static int selectedBackgroundColor = R.attr.selectedBackgroundColor;
}
