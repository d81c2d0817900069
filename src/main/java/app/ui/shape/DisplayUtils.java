/*
 * Static helpers that dim a drawable through a colour matrix, check night mode and size image
 * cells for a three-column grid. initImageLayoutParams takes its cell width from getGridItemWidth,
 * which takes its width from getScreenWidth.
 */
package app.ui.shape;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.ui.dimens.ListDimens;

public abstract class DisplayUtils {
    public final static String PKG_NAME_SETTINGS = "com.android.settings";
    public final static float BRIGHTNESS_FOR_DARK_MODE = 0.7f;

    /**
     * Scales red, green and blue by brightness, leaves alpha as is and adds no offset, so at 0.7 a
     * channel value of 200 becomes 140; the new filter replaces any filter already set.
     */
    public static void applyBrightnessFilter(Drawable drawable, float brightness)
    {
        ColorMatrix matrixA = new ColorMatrix();
        matrixA.set(new float[]{brightness, 0, 0, 0, 0, 0, brightness, 0, 0, 0, 0, 0, brightness, 0, 0, 0, 0, 0, 1, 0});
        drawable.setColorFilter(new ColorMatrixColorFilter(matrixA));
    }

    /**
     * Subtracts two margins and two spacings from the screen width and splits the rest in three,
     * dropping any remainder: 1080 px with a 24 px margin and 12 px spacing gives (1080 - 48 - 24)
     * / 3 = 336.
     */
    public static int getGridItemWidth(Context ctx) {
        int screenWidth = getScreenWidth(ctx);
        Resources res = ctx.getResources();
        int width = screenWidth - 2*res.getDimensionPixelSize(ListDimens.gridMargin) - 2*res.getDimensionPixelSize(ListDimens.gridSpacing);
        return width/3;
    }

    public static int getScreenWidth(Context ctx) {
        WindowManager WM = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = WM.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Only MODE_NIGHT_YES counts; automatic or custom modes and a missing service give false.
     */
    public static boolean isNightMode(Context context)
    {
        UiModeManager u = context.getSystemService(UiModeManager.class);
        return u != null && u.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    public static void initImageLayoutParams(View imageView, Context context, int imagePos)
    {
        int width = getGridItemWidth(context);
        Log.d("Utils", "initIvLayoutParams, width = " + width);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        if(params instanceof LinearLayout.LayoutParams){
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
        }

        // With no params yet, fresh ones are attached first so the sizes set below have an object
        // to land on; existing params are changed in place.
        if(params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
            imageView.setLayoutParams(params);
        }

        // Positions strictly between 20 and 60 get a tall cell, all others a square one.
        if (imagePos > 20 && imagePos < 60) {
            params.width = width;
            // Height is width times 2.15, truncated, so a width of 336 gives 722.
            params.height = (int) (width * 2.15);
        } else {
            params.width = width;
            params.height = width;
        }
    }
}
