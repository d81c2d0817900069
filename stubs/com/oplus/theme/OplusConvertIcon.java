// Stand-in for the system's theme icon converter (com.oplus.theme.OplusConvertIcon): the launcher
// icon size of the user's resources and drawing an icon into a bitmap of that size.
package com.oplus.theme;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class OplusConvertIcon {
    private static int sIconSize = -1;

    public static void initConvertIconForUser(Resources res, int userId) {
        sIconSize = Math.round(56 * res.getDisplayMetrics().density);
    }

    public static int getIconSize() {
        if (sIconSize < 0) {
            initConvertIconForUser(Resources.getSystem(), 0);
        }
        return sIconSize;
    }

    public static Bitmap convertIconBitmap(Drawable icon, Resources res, boolean clip) {
        int size = getIconSize();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (icon != null) {
            icon.setBounds(0, 0, size, size);
            icon.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
