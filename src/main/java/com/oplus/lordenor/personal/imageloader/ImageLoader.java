/*
 * Starts an image load for a package, source string and BaseDto, and reports results through the
 * given callback.
 */
package com.oplus.lordenor.personal.imageloader;

import com.oplus.lordenor.personal.bean.BaseDto;

public interface ImageLoader {
    void load(String packageName, String source, BaseDto data, ImageLoadCallback callback);
}
