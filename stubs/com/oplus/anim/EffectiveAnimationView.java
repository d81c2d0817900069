// Stand-in for the system's animation view (com.oplus.anim.EffectiveAnimationView): a Lottie view;
// u() plays and t() stops under the names the code calls.
package com.oplus.anim;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class EffectiveAnimationView extends LottieAnimationView {
    public EffectiveAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void u() {
        playAnimation();
    }

    public void t() {
        cancelAnimation();
    }
}
