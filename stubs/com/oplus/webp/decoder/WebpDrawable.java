package com.oplus.webp.decoder;

import android.graphics.drawable.AnimatedImageDrawable;

/** Stand-in for the webp decoder's animated drawable type (Android decodes animated webp itself). */
public abstract class WebpDrawable extends AnimatedImageDrawable {
    private WebpDrawable() {
    }
}
