package interpolator

import android.view.animation.PathInterpolator

/** A fast-out, long-settle curve, for scrolling a list back to its top. */
class ScrollInterpolator : PathInterpolator(0.3f, 0f, 0.1f, 1f)
