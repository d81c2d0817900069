/*
 * Builds a closed Path around a rectangle, rounding the chosen corners with three cubic Béziers
 * each instead of a circular arc. The control points are fixed fractions of the radius. As the
 * radius nears half the shorter side, the outer points are pulled in or pushed out so the corners
 * still fit. All callers share one instance whose single Path is reset and refilled on each build.
 */
package app.ui.shape;

import android.graphics.Path;
import android.graphics.RectF;

public class RoundRectPathBuilder {
    /**
     * Reused by every build: each call resets this Path, refills it and returns it, so a caller
     * must copy it to keep it past the next call.
     */
    public Path path = new Path();

    public static volatile RoundRectPathBuilder instance;

    public static RoundRectPathBuilder getInstance()
    {
        if (instance == null) {
            synchronized (RoundRectPathBuilder.class) {
                if (instance == null) {
                    instance = new RoundRectPathBuilder();
                }
            }
        }
        return instance;
    }

    public Path buildRoundRect(float left, float top, float right, float bottom, float radius) {
        return buildRoundRectCorners(left, top, right, bottom, radius, true, true, true, true);
    }

    public Path buildRoundRectCorners(float left, float top, float right, float bottom, float radius,
                                       boolean topLeft, boolean topRight,
                                       boolean bottomLeft, boolean bottomRight) {
        path.reset();
        // A negative radius becomes 0, which makes every offset 0 and so draws sharp corners.
        float r = radius < 0f ? 0f : radius;
        float w = right - left;
        float h = bottom - top;
        float halfW = w / 2;
        float halfH = h / 2;

        // Radius relative to half the shorter side. For a 200 x 100 box with radius 40 this is 40
        // / 50 = 0.8, so the scale is 1 - 0.75 * 0.1388 ≈ 0.896 and the expand is 1 + 0.667 *
        // 0.0425 ≈ 1.028. Both ramps reach their limits at a ratio of 0.9.
        final float radiusRatio = r / Math.min(halfW, halfH);
        final float topRightScale = radiusRatio > 0.5f
            ? 1f - Math.min(1f, (radiusRatio - 0.5f) / 0.4f) * 0.13877845f
            : 1f;
        final float topRightExpand = radiusRatio > 0.6f
            ? 1f + Math.min(1f, (radiusRatio - 0.6f) / 0.3f) * 0.042454004f
            : 1f;

        // Control-point offsets as hundredths of the radius. With radius 40, p128 ≈ 0.4 * 128.19 *
        // 0.896 ≈ 45.9 and p83 ≈ 0.4 * 83.62 * 1.028 ≈ 34.4. Only these two outer offsets change
        // with the ratio.
        final float p100 = r / 100f;
        final float p128 = p100 * 128.19f * topRightScale;
        final float p83 = p100 * 83.62f * topRightExpand;
        final float p67 = p100 * 67.45f;
        final float p51 = p100 * 51.16f;
        final float p34 = p100 * 34.86f;
        final float p22 = p100 * 22.07f;
        final float p13 = p100 * 13.36f;
        final float p4 = p100 * 4.64f;

        final float rightEdge = left + w;
        final float bottomEdge = top + h;
        // Where the straight edges end; corners never reach past the middle of a side.
        final float topBarEnd = left + Math.max(halfW, w - p128);
        final float sideBarEnd = top + Math.max(halfH, h - p128);
        // For the 200 x 100 box, topBarEnd = left + max(100, 154.1) and cornerHeight = min(50,
        // 45.9) = 45.9, so each corner spans about 45.9 along each side.
        final float cornerHeight = Math.min(halfH, p128);
        final float cornerWidth = Math.min(halfW, p128);

        // Start at the middle of the top edge and go clockwise.
        path.moveTo(left + halfW, top);
        // A corner left unrounded is a straight line into the box corner; each later branch draws
        // on from wherever the one before it ended.
        if (!topRight) {
            path.lineTo(rightEdge, top);
        } else {
            // Top edge straight line.
            // Top right corner curve.
            path.lineTo(topBarEnd, top);
            path.cubicTo(rightEdge - p83, top, rightEdge - p67, top + p4, rightEdge - p51, top + p13);
            path.cubicTo(rightEdge - p34, top + p22, rightEdge - p22, top + p34, rightEdge - p13, top + p51);
            path.cubicTo(rightEdge - p4, top + p67, rightEdge, top + p83, rightEdge, top + cornerHeight);
        }
        if (!bottomRight) {
            path.lineTo(rightEdge, bottomEdge);
        } else {
            // Right edge straight line.
            // Bottom right corner curve.
            path.lineTo(rightEdge, sideBarEnd);
            path.cubicTo(rightEdge, bottomEdge - p83, rightEdge - p4, bottomEdge - p67, rightEdge - p13, bottomEdge - p51);
            path.cubicTo(rightEdge - p22, bottomEdge - p34, rightEdge - p34, bottomEdge - p22, rightEdge - p51, bottomEdge - p13);
            path.cubicTo(rightEdge - p67, bottomEdge - p4, rightEdge - p83, bottomEdge, topBarEnd, bottomEdge);
        }
        if (!bottomLeft) {
            path.lineTo(left, bottomEdge);
        } else {
            // Bottom edge straight line.
            // Bottom left corner curve.
            path.lineTo(left + cornerWidth, bottomEdge);
            path.cubicTo(left + p83, bottomEdge, left + p67, bottomEdge - p4, left + p51, bottomEdge - p13);
            path.cubicTo(left + p34, bottomEdge - p22, left + p22, bottomEdge - p34, left + p13, bottomEdge - p51);
            path.cubicTo(left + p4, bottomEdge - p67, left, bottomEdge - p83, left, sideBarEnd);
        }
        if (!topLeft) {
            path.lineTo(left, top);
        } else {
            // Left edge straight line.
            // Top left corner curve.
            path.lineTo(left, top + cornerHeight);
            path.cubicTo(left, top + p83, left + p4, top + p67, left + p13, top + p51);
            path.cubicTo(left + p22, top + p34, left + p34, top + p22, left + p51, top + p13);
            path.cubicTo(left + p67, top + p4, left + p83, top, left + cornerWidth, top);
        }
        // Closing joins the end of the top-left step back to the starting point at the top middle.
        path.close();
        return path;
    }

    public Path buildRoundRectFromRect(RectF rect, float radius) {
        return buildRoundRect(rect.left, rect.top, rect.right, rect.bottom, radius);
    }
}
