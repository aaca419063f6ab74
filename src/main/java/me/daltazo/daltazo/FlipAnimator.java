package me.daltazo.daltazo;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.CycleInterpolator;

/**
 * Drives a flip over 400 ms: progress runs from 0 to step while rotation falls from 180. bounds is
 * the caller's Rect, not a copy, so shake moves the caller's rectangle too.
 */
public class FlipAnimator {

    // Callback interface for animation events
    public interface AnimationCallback {

        void onStarted();

        void onFinished();
    }

    // Callback interface for view redraw after animation update
    public interface RedrawListener {

        void onRedraw();
    }

    private final View          view;

    public int                  progress = 0;                 // current animated value (0 to step)
    public int                  rotation;                     // current rotation angle for the flip effect
    private final int           maxAngle = 180;               // maximum rotation angle (180 degrees)
    public int                  step;                         // a quarter of the bounds width
    public Rect                 bounds;                       // rectangle defining the boundaries of the view
    private final Rect          originalBounds;               // a copy of the original bounds for reference
    public ValueAnimator        animator;                     // ValueAnimator for controlling the animation progress
    public String               text;
    public boolean              running  = false;             // flag to check if the animation is running
    private AnimationCallback   callback;                     // callback for animation start and end events
    private RedrawListener      redrawListener;               // listener for redrawing the view after updates
    private int                 cycleCount     = 2;
    private int                 shakeCount     = 2;
    private int                 shakeSpacing   = 4;

    // Constructor to initialize the flip animator with the view, bounds, and text
    public FlipAnimator(View view, Rect bounds, String text) {

        this.view = view;                                     // store a reference to the view
        this.bounds = bounds;                                 // assign the bounds for the animator
        this.originalBounds = new Rect(bounds);               // make a copy of the original bounds
        this.text = text;                                     // store the text

        // calculate step size based on the width of the bounds (divided into 4 segments)
        step = (this.bounds.right - this.bounds.left) / 4;

        // initialize the ValueAnimator and set it up
        setupAnimator();
    }

    // Method to set up the ValueAnimator for flipping animation
    private void setupAnimator() {

        // Bounds narrower than 4 px give step 0, and the scale computed below is then not finite.
        animator = ValueAnimator.ofFloat(0, step);            // animate from 0 to step value

        animator.setDuration(400);                            // set the duration of the animation (400ms)

        // calculate the rotation per step (full 180-degree flip divided by step size)
        final float angleScale = (float) maxAngle / step;

        // add a listener to update the progress and rotation during the animation
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Updates that arrive before onAnimationStart sets running are ignored.
                if (running) {

                    float value = (float)animation.getAnimatedValue();    // get the current animation value
                    progress = (int)value;                                // convert it to an integer for progress
                    // angleScale is fractional, so rotation ends at 0 for any step.
                    rotation = (int) (maxAngle - (value * angleScale));   // calculate the rotation angle

                    // redrawListener must already be set; startFlip sets it before starting.
                    redrawListener.onRedraw();                            // trigger a redraw of the view
                }
            }
        });

        // add a listener to handle the start, end, and repeat events of the animation
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

                running = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {

                running = false;
                progress = 0;
                // This also runs when the animator is cancelled. Only startFlip sets callback, so
                // the animator must be started through it.
                callback.onFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {}
        });
    }

    // Method to start the flip animation
    @SuppressWarnings("unused")
    public void startFlip(AnimationCallback callback) {

        this.callback = callback;

        setRedrawListener(new RedrawListener() {

            @Override
            public void onRedraw() {

                view.invalidate();
            }
        });

        // onStarted runs before the animator starts, so the callback sees progress 0.
        callback.onStarted();;

        animator.start();
    }

    // Method to start the Shake animation
    @SuppressWarnings("unused")
    public void shake() {

        // Create a ValueAnimator to animate the left coordinate changes (higher value in the target = more spacing)
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 5);

        final int startLeft = bounds.left;
        final int startRight = bounds.right;

        // Set an interpolator to give a cycling effect (left and right shake)
        valueAnimator.setInterpolator(new CycleInterpolator(2));  // Define the number of shakes (higher = more shake)

        // Add the listener to update the bounds based on the animation value
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Update the left bounds for shaking (moving horizontally)
                bounds.left = startLeft + (int) animation.getAnimatedValue();
                // With CycleInterpolator the fraction swings between -1 and 1, so each update
                // offsets the starting bounds by -5 to 5 px, ending back at the start.
                bounds.right = startRight + (int) animation.getAnimatedValue();

                // Invalidate the view to trigger a redraw
                view.invalidate();
            }
        });

        // Start the animation
        valueAnimator.start();
    }

    // Setter for RedrawListener
    public void setRedrawListener(RedrawListener redrawListener) {
        this.redrawListener = redrawListener;
    }

    // Setter for text
    public void setText(String text) {
        this.text = text;
    }
}
