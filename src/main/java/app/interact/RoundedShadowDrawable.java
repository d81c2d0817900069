/*
 * Draws a rounded-square outline stroked in a set color and alpha, then a smaller copy of the same
 * shape filled with color 0, shifted further in. The constructor fixes size, inset, corner radius
 * and color and builds both paths once in initPaths, so changing those fields later has no effect
 * until initPaths runs again. setShadowAlpha only stores the alpha read by the next draw and does
 * not invalidate.
 */
package app.interact;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import app.drawable.BasePathDrawable;
import app.ixbevio.PathFactory;

/**
 * 阴影
 */
public class RoundedShadowDrawable extends BasePathDrawable {
    // 圆角路径
    public Path fillPath;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public int size = 162;
    public int inset = 6;
    public int color = 0;
    public int cornerRadius = 45;
    /**
     * Starts at 0, so the stroke is fully transparent until setShadowAlpha sets a value.
     */
    public int shadowAlpha = 0;
    // 圆角路径(阴影)
    public Path strokePath = new Path();

    /**
     * 阴影
     */
    public RoundedShadowDrawable(int cornerRadius, int size, int inset, int color) {
        this.size = size;
        this.inset = inset;
        this.cornerRadius = cornerRadius;
        this.color = color;
        this.initPaths();
    }

    public void draw(Canvas canvas) {
        canvas.save();
        // The stroke is drawn one inset from the origin and the fill two insets from it.
        canvas.translate(this.inset, this.inset);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.color);
        this.paint.setAlpha(this.shadowAlpha);
        canvas.drawPath(this.strokePath, this.paint);
        canvas.translate(this.inset, this.inset);
        this.paint.setStyle(Paint.Style.FILL);
        // Color 0 has alpha 0 as well, so the fill is drawn fully transparent.
        this.paint.setColor(0);
        canvas.drawPath(this.fillPath, this.paint);
        canvas.translate(-this.inset, -this.inset);
        canvas.translate(-this.inset, -this.inset);
        canvas.restore();
    }

    /**
     * 初始化
     */
    public final void initPaths() {
        this.paint.setStyle(Paint.Style.STROKE);
        // Bounds are the full size-by-size square from the origin.
        this.setBounds(0, 0, this.size, this.size);

        // With the defaults (size 162, inset 6), the rounded square spans 150 by 150.
        this.strokePath = new Path(PathFactory.getInstance().createRoundRectPath(0.0F, 0.0F, (float) (this.size - this.inset * 2), (float) (this.size - this.inset * 2), this.cornerRadius));
        this.fillPath = new Path(this.strokePath);
        // The scale is measured against the full size, not the path size. With the defaults it is
        // 144/162, about 0.889, so the 150-pixel shape becomes about 133 pixels in fillPath.
        int scaleBase = this.size - this.inset * 3;
        Matrix matrix = new Matrix();
        float scale = 1.0F * (float) scaleBase / (float) this.size;
        matrix.setScale(scale, scale);
        // Writes the scaled shape into fillPath, replacing the copy made above, and leaves
        // strokePath unchanged.
        this.strokePath.transform(matrix, this.fillPath);
        // Stroke width equals the inset, 6 pixels by default.
        this.paint.setStrokeWidth((float) this.inset);
    }

    /**
     * 设置透明度
     */
    public void setShadowAlpha(int shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
    }
}
