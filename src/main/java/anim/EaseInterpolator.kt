package anim

import android.view.animation.PathInterpolator

/** The ease curve of item entrance animations. */
class EaseInterpolator : PathInterpolator(0.3f, 0f, 0.1f, 1f)
