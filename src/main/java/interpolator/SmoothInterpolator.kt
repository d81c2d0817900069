package interpolator

import android.view.animation.PathInterpolator

/** The standard ease-in-out curve, for press highlights. */
class SmoothInterpolator : PathInterpolator(0.33f, 0f, 0.67f, 1f)
