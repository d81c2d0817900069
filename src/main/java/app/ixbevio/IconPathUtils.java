/*
 * Resolves the partition roots and icon theme folders used for icon resources. Each root comes
 * from a hidden Environment method called by reflection, and falls back to a fixed "/my_..." path.
 * All roots are resolved once, when the class initializes. The static block then picks theme
 * folders by checking which directories exist on disk.
 */
package app.ixbevio;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

public abstract class IconPathUtils {
    public static final String MY_CARRIER_ROOT_PATH = "/my_carrier";
    public static final String MY_COUNTRY_ROOT_PATH = "/my_country";
    public static final String MY_PRODUCT_ROOT_PATH = "/my_product";
    public static final String MY_STOCK_FILE_PATH = "/my_stock/media/theme/uxicons/";
    public static final String MY_REGION_FILE_PATH = "/my_region/media/theme/uxicons/";
    public static final String MY_CARRIER_FILE_PATH = "/my_carrier/media/theme/uxicons/";
    public static final String UX_DOWNLOAD_FILE_PATH = "/data/oplus/uxicons/";

    /**
     * Each of these three calls reflection once, during class initialization.
     */
    public static final String BASE_PRODUCT_DEFAULT_THEME_FILE_PATH = getProductRoot() + "/media/theme/default/";
    public static final String MY_COUNTRY_DEFAULT_THEME_FILE_PATH = getCountryRoot() + "/media/theme/uxicons/";
    public static final String MY_CARRIER_DEFAULT_THEME_FILE_PATH = getCarrierRoot() + "/media/theme/uxicons/";

    public static final String MY_ICON_THEME_FILE_PATH;
    public static final String MY_COMMON_ICON_THEME_FILE_PATH;

    static {
        String stock_path = MY_STOCK_FILE_PATH;
        // The stock folder wins when it exists; otherwise the region folder is taken as it is.
        if(!new File(stock_path).exists()){
            stock_path = MY_REGION_FILE_PATH;
        }
        MY_ICON_THEME_FILE_PATH = stock_path;
        String company_path = MY_ICON_THEME_FILE_PATH;
        // Example: with neither stock nor region present, the icon path is the region folder and
        // the common path becomes the carrier folder; with stock present, both paths are the stock
        // folder.
        if(!new File(company_path).exists()){
            company_path = MY_CARRIER_FILE_PATH;
        }
        MY_COMMON_ICON_THEME_FILE_PATH = company_path;
    }

    public static String getDpiFolder(int dpi) {
        String dpiRes = "xhdpi";
        // Example: 560 gives xxxhdpi, 480 and 400 give xxhdpi, and 320 or below gives xhdpi.
        if (dpi > 480) {
            dpiRes = "xxxhdpi";
        } else if (dpi > 320) {
            dpiRes = "xxhdpi";
        }
        return dpiRes;
    }

    public static String getCarrierRoot() {
        try {
            Method method = Environment.class.getMethod("getMyCarrierDirectory");
            method.setAccessible(true);
            // The method is static, so there is no receiver. An absent method, a thrown exception
            // or a null result all lead to the fixed carrier path.
            Object obj = method.invoke(null);
            if (obj != null) {
                File file = (File)obj;
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            Log.e("IconResPathUtils", "getMyCarrierDirectory error" + e.getMessage());
        }
        return MY_CARRIER_ROOT_PATH;
    }

    public static String getCountryRoot() {
        try {
            Method method = Environment.class.getMethod("getMyCountryDirectory");
            method.setAccessible(true);
            // Same pattern as getCarrierRoot, falling back to the fixed country path.
            Object obj = method.invoke(null);
            if (obj != null) {
                File file = (File)obj;
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            Log.e("IconResPathUtils", "getMyCountryDirectory error" + e.getMessage());
        }
        return MY_COUNTRY_ROOT_PATH;
    }

    public static String getProductRoot() {
        try {
            Method method = Environment.class.getMethod("getMyProductDirectory");
            method.setAccessible(true);
            // Same pattern, falling back to the fixed product path.
            Object obj = method.invoke(null);
            if (obj != null) {
                File file = (File)obj;
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            Log.e("IconResPathUtils", "getMyProductDirectory error" + e.getMessage());
        }
        return MY_PRODUCT_ROOT_PATH;
    }

}
