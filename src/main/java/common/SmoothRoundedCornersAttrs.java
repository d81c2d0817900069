/*
 * Re-exports the SmoothRoundedCornersImageView styleable array and the index of its corner-radius
 * attribute from R.
 */
package common;

import com.oplus.lordenor.R;

public abstract class SmoothRoundedCornersAttrs {
    public static int[] SmoothRoundedCornersImageView = R.styleable.SmoothRoundedCornersImageView;
    public static int SmoothRoundedCornersImageView_imageCornerRadius =
            R.styleable.SmoothRoundedCornersImageView_imageCornerRadius;
}
