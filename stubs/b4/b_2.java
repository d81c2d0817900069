package b4;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/** Stand-in for the UI library's drawable tint helper (minified name kept as the code calls it). */
public final class b_2 {
    private b_2() {
    }

    /** Tints the drawable with the colour. */
    public static Drawable b(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}
