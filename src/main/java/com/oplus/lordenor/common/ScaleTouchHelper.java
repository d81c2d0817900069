package com.oplus.lordenor.common;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

/**
 * Helper for scale touch behavior.
 */
public abstract class ScaleTouchHelper {
    /**
     * Scale reached on ACTION_DOWN through applyPressScale; release always returns to 1.0.
     */
    public static final float PRESSED_SCALE = 0.92f;

    // Duration for scale down effect
    public static final long SCALE_DURATION_DOWN = 200L;

    // Duration for scale up effect
    public static final long SCALE_DURATION_UP = 340L;

    public static final int AOD_ANIMATION_DURATION_HALF = 90;

    /**
     * Set scale touch listener for the given view
     */
    public static void applyPressScale(View view) {
        applyPressScaleWithDuration(view, PRESSED_SCALE, SCALE_DURATION_DOWN);
    }

    /**
     * Set scale touch listener for the given view with custom scale and duration
     */
    public static void applyPressScaleWithDuration(View view, float scaleDown, long duration) {
        // The touched view and the scaled view are the same one here.
        setupPressScale(view, view, scaleDown, duration);
    }

    /**
     * Set scale touch listener for the given view
     *
     * This method creates the necessary interpolators and touch listener
     * to handle the scale effect when the view is touched.
     *
     * @param pressedView the view that will respond to touch events
     * @param animatedView the view that will animate (scale) on touch
     * @param scale the down scale
     * @param duration the animation duration in milliseconds
     */
    public static void setupPressScale(
            View pressedView, View animatedView, float scale, long duration) {
        // Both interpolators are created once per setup call and reused by every later touch event
        // on that view.
        PathInterpolator interpolatorDown = new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
        PathInterpolator interpolatorUp = new PathInterpolator(0.0f, 0.0f, 0.2f, 1.0f);

        // Replaces any touch listener already set on pressedView.
        pressedView.setOnTouchListener(
                (v, event) ->
                        handlePressScaleTouch(
                                animatedView,
                                scale,
                                duration,
                                interpolatorDown,
                                interpolatorUp,
                                v,
                                event));
    }

    /**
     * Handle touch event for scale effect
     *
     * @param animatedView the view that will be animated
     * @param scale the scale value when pressed
     * @param duration the animation duration for pressed state
     * @param interpolatorDown the interpolator for pressed animation
     * @param interpolatorUp the interpolator for released animation
     * @param pressedView the view that received the touch event
     * @param event the motion event
     * @return false to allow the event to continue processing
     */
    public static boolean handlePressScaleTouch(
            View animatedView,
            float scale,
            long duration,
            PathInterpolator interpolatorDown,
            PathInterpolator interpolatorUp,
            View pressedView,
            MotionEvent event) {
        // getAction() is not masked, so extra-finger pointer down and up events fall to default
        // and change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new animate() run on the same properties replaces the one in flight, so a
                // quick tap reverses from the current scale.
                animatedView
                        .animate()
                        .scaleX(scale)
                        .scaleY(scale)
                        .setDuration(duration)
                        .setInterpolator(interpolatorDown)
                        .start();
                pressedView.setPressed(true);
                break;
            // Release always uses SCALE_DURATION_UP (340 ms), whatever duration the caller passed.
            // Pressed state is not cleared here; the view's own touch handling does that and
            // delivers the click.
            case MotionEvent.ACTION_UP:
                animatedView
                        .animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setInterpolator(interpolatorUp)
                        .setDuration(SCALE_DURATION_UP)
                        .start();
                break;
            // A cancel is followed by no click, so both pressed state and scale are reset here.
            case MotionEvent.ACTION_CANCEL:
                pressedView.setPressed(false);
                animatedView
                        .animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setInterpolator(interpolatorUp)
                        .setDuration(SCALE_DURATION_UP)
                        .start();
                break;
            default:
                break;
        }
        // The view's own onTouchEvent still runs, so clicks and long presses keep working
        // alongside the scale effect.
        return false;
    }
}
