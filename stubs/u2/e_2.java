package u2;

import android.view.animation.PathInterpolator;

/** Stand-in for the UI library's ease interpolator (minified name): a cubic-bezier ease-out curve. */
public class e_2 extends PathInterpolator {
    public e_2() {
        super(0.3f, 0f, 0.1f, 1f);
    }
}
