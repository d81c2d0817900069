/*
 * Holds one shared pair of icon-size bounds read from integer resources. init must run first,
 * because both getters return 0 until it does. init refreshes UxScreenUtil's icon sizes and then
 * reads the themed start and end resource ids from it.
 */
package ixbevio;

import android.content.Context;

import app.ixbevio.UxScreenUtil;

/** The bounds of the icon-size bar: the themed icon size range of this screen. */
public final class IxbeVioSizeProvider {
    private static final IxbeVioSizeProvider INSTANCE = new IxbeVioSizeProvider();
    private int minSize;
    private int maxSize;

    public static IxbeVioSizeProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        UxScreenUtil.refreshIconSizes(context, !UxScreenUtil.isIxbeVioSupported(), false);
        minSize = context.getResources().getInteger(UxScreenUtil.themedIconSizeStart);
        maxSize = context.getResources().getInteger(UxScreenUtil.themedIconSizeEnd);
    }

    public int getMinSize() {
        return minSize;
    }

    public int getMaxSize() {
        return maxSize;
    }
}
