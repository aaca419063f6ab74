/*
 * Shows a text tip as a card inflated from tip_view into a given FrameLayout, not into this
 * LinearLayout itself. The constructor does all the work through addTip. addTip sizes the card
 * from the parent's current width, places it in one of four corners chosen by gravity with a
 * 10-pixel margin, adds it to the parent and starts a springy horizontal animation. Later calls
 * can color its status bar green or red with a matching sound, test whether a screen point falls
 * inside it, report its center, or remove it.
 */
package me.daltazo.ladyquiz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import me.daltazo.daltazo.R;

class TipView extends LinearLayout {

    protected RelativeLayout tipLayout;
    protected LinearLayout statusBar;
    protected Context context;
    protected FrameLayout parentView;
    protected int gravity;

    /**
     * Tip width is 44% of the parent's width and tip height is 85% of that width, so a
     * 1000-pixel-wide parent gives a 440 by 374 tip.
     */
    protected double widthRatio = 0.44;
    protected double heightRatio = 0.85;

    protected int offsetX = 0;
    protected int offsetY = 0;
    protected int tipWidth = 0;
    protected int tipHeight = 0;

    /**
     * These screen-space bounds are cached by updateScreenBounds and are refreshed only while
     * screenTop is 0.
     */
    protected Point screenCenter;
    protected Point localCenter;
    protected int screenLeft = 0;
    protected int screenTop = 0;
    protected int screenRight = 0;
    protected int screenBottom = 0;

    public TipView(Context c, FrameLayout p, int g, String tip)
    {
        super(c);

        try
        {
            context = c;
            gravity = g;
            parentView = p;

            addTip(tip);
        }
        catch (Exception ex)
        {
        }
    }

    // determine the center of Tip on screen
    protected void updateScreenBounds()
    {
        try
        {
            int[] pos = new int[2];

            // getLocationOnScreen gives the top-left corner; right and bottom are derived from the
            // computed size rather than the measured one.
            tipLayout.getLocationOnScreen(pos);

            screenLeft = pos[0];
            screenTop = pos[1];

            screenRight = screenLeft + tipWidth;
            screenBottom = screenTop + tipHeight;

            int x = screenLeft + (tipWidth / 2);
            int y = screenTop + (tipHeight / 2);

            screenCenter = new Point(x, y);
        }
        catch (Exception ex)
        {
        }
    }

    // determine center of Tip
    protected void updateLocalCenter()
    {
        try
        {
            // The center is in the parent's coordinates and comes from the offsets set in addTip,
            // not from the view's current position.
            int x = offsetX + (tipWidth / 2);
            int y = offsetY + (tipHeight / 2);

            localCenter = new Point(x, y);
        }
        catch (Exception ex)
        {
        }

    }

    protected boolean containsPoint(int x, int y)
    {
        boolean b = false;

        try
        {
            // A zero top is taken to mean the bounds are not computed yet, so a tip really at
            // screen top 0 is measured again on every call; points on the edges count as inside.
            if (screenTop == 0)
                updateScreenBounds();

            if (x >= screenLeft && x <= screenRight && y >= screenTop && y <= screenBottom)
                b = true;
        }
        catch (Exception ex)
        {
        }

        return b;
    }

    protected Point getLocalCenter()
    {
        if (localCenter == null)
            updateLocalCenter();

        // Falls back to (0, 0) only if computing the center threw.
        if (localCenter == null)
            return new Point(0, 0);

        return localCenter;
    }

    protected int computeOffsetX(int W, int tW)
    {
        // Gravities 1 and 3 put the tip 10 pixels from the right edge; 0, 2 and any other value
        // keep it 10 pixels from the left. Example: W 1000 and tW 440 give 1000 - 440 - 10 = 550.
        int xo = 10;

        /*
        UL = 0,
        UR = 1,
        LL = 2,
        LR = 3
        */

        if (gravity != 0 && gravity != 1)
        {
            if (gravity != 2 && gravity == 3)
                xo = W - tW - 10;
        }
        else if (gravity == 1)
            xo = W - tW - 10;

        return  xo;
    }

    protected int computeOffsetY(int H, int tH)
    {
        // Gravities 2 and 3 put the tip 10 pixels above the bottom; every other value keeps it 10
        // pixels from the top. Example: H 1600 and tH 374 give 1216.
        int yo = 10;

        if (gravity != 0 && gravity != 1)
        {
            if (gravity == 2 || gravity == 3)
                yo = H - tH - 10;
        }

        return yo;
    }

    protected void highlightCorrect(boolean animate)
    {
        try
        {
            // If the status bar was not found, this call throws before the sound, so neither the
            // color nor the sound happens.
            statusBar.setBackgroundColor(Color.GREEN);

            SoundManager.playCorrect();
        }
        catch (Exception ex)
        {
        }
    }

    protected void highlightWrong(boolean animate)
    {
        try
        {
            statusBar.setBackgroundColor(Color.RED);

            SoundManager.playWrong();
        }
        catch (Exception ex)
        {
        }
    }

    protected void addTip(String tip)
    {
        try
        {
            LayoutInflater localLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            tipLayout  = (RelativeLayout)localLayoutInflater.inflate(R.layout.tip_view, parentView, false);

            // The parent must already be laid out; a zero width gives a zero-size tip.
            int W = parentView.getWidth();
            int H = parentView.getHeight();

            tipWidth = (int)(W * widthRatio);
            tipHeight = (int)(tipWidth * heightRatio);

            offsetX = computeOffsetX(W, tipWidth);
            offsetY = computeOffsetY(H, tipHeight);

            LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(tipWidth, tipHeight);

            tipLayout.setLayoutParams(tipParams);
            tipLayout.setX(offsetX);
            tipLayout.setY(offsetY);

            statusBar = (LinearLayout)tipLayout.findViewById(R.id.tip_status);

            TextView bodyText = ((TextView)tipLayout.findViewById(R.id.tip_text));

            bodyText.setText(tip);

            // gravity also serves as the child index in the parent, so it must not exceed the
            // parent's child count, or addView throws and the tip is not shown.
            parentView.addView(tipLayout, gravity);

            animateIn();
        }
        catch (Exception ex)
        {
        }
    }

    protected void removeTip()
    {
        try
        {
            // Removes the card that addTip added to the parent.
            parentView.removeView(tipLayout);
        }
        catch (Exception ex)
        {
        }
    }

    protected void animateIn()
    {
        try
        {
            SpringAnimation springX = new SpringAnimation(tipLayout, DynamicAnimation.X);
            SpringAnimation springY = new SpringAnimation(tipLayout, DynamicAnimation.Y);

            SpringForce spring = new SpringForce();

            spring.setDampingRatio(0.2f);
            spring.setStiffness(200.0f);
            // The spring rests at offsetX, where the tip already sits, so the 500 px/s start
            // velocity pushes it sideways and the low damping ratio of 0.2 lets it swing back and
            // forth before settling.
            spring.setFinalPosition(offsetX);

            springX.setSpring(spring);
            springX.setStartVelocity(500);

            springX.start();

        }
        catch (Exception ex)
        {

        }
    }

}
