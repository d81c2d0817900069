/*
 * Receives the results of one image load: a placeholder drawable, the loaded drawable, or the
 * error that ended the load.
 */
package com.oplus.lordenor.personal.imageloader;

import android.graphics.drawable.Drawable;

public interface ImageLoadCallback {
    void onPlaceholderReady(Drawable placeholder);
    void onResourceReady(Drawable resource);
    void onError(Throwable exception);
}
