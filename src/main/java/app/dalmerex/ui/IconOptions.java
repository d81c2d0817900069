/*
 * Holds the settings IconResult reads when it sizes, masks and draws an icon; the Builder sets one
 * instance field by field, and build hands back that same instance.
 */
package app.dalmerex.ui;

import android.content.Context;
import android.graphics.Path;

/** How an icon is built: its size and its foreground's in px, the mask, dark filter and scaling. */
public class IconOptions {
    public int iconSize;
    public int foregroundSize;
    public Path mask;
    public boolean darkEnabled;
    public boolean scaled;

    public void setForegroundSize(int foregroundSize) {
        this.foregroundSize = foregroundSize;
    }

    /** The foreground's share of the icon. */
    public float getScale() {
        // Ratio of foreground size to icon size: for example, 96 over 128 gives 0.75. An unset or
        // non-positive icon size gives 1 instead of a division by zero.
        return iconSize <= 0 ? 1f : (float) foregroundSize / iconSize;
    }

    public static class Builder {
        /**
         * Each builder owns one options object, so build returns the same object every time and
         * later setter calls still change it.
         */
        private final IconOptions options = new IconOptions();

        public Builder(Context context) {
        }

        public Builder iconSize(int size) {
            options.iconSize = size;
            return this;
        }

        public Builder foregroundSize(int size) {
            options.foregroundSize = size;
            return this;
        }

        public Builder mask(Path mask) {
            options.mask = mask;
            return this;
        }

        public Builder darkEnabled(boolean enabled) {
            options.darkEnabled = enabled;
            return this;
        }

        public Builder scaled(boolean scaled) {
            options.scaled = scaled;
            return this;
        }

        public IconOptions build() {
            return options;
        }
    }
}
