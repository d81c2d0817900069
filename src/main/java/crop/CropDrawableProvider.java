/*
 * Turns crop configuration entities into drawables, full or preview, each with an enabled flag,
 * and adds a placeholder plus start, finish and reset hooks.
 */
package crop;

import android.graphics.drawable.Drawable;

import com.oplus.lordenor.personal.bean.CropConfigEntity;

public interface CropDrawableProvider {
    Drawable createDrawable(CropConfigEntity cropConfigEntity, boolean enabled);

    Drawable createPreview(CropConfigEntity cropConfigEntity, boolean enabled);

    Drawable getPlaceholder();

    void onFinish();

    void onStart();

    void reset();

    public static abstract class Defaults {
        /**
         * Always returns null, so there is no built-in fallback drawable.
         */
        public static Drawable fallbackDrawable(CropDrawableProvider thiz) {
            return null;
        }
    }
}
