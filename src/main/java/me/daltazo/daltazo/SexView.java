/*
 * Draws a row of two tappable circular choices, each with an icon and an upper-cased label, and
 * reports the chosen slot to a DayActivity. prepare must run first: it works out text size,
 * spacings and the view's height from the screen size, decodes the icons and sets the colours,
 * then caches the height so later calls return it unchanged. onDraw lays the circles out again
 * from the real view width and stores their centres and radius. handleTap reads those stored
 * values to hit-test a finger lift. setSex toggles the selection, redraws and passes the new
 * index, or -1, to the activity.
 */
package me.daltazo.daltazo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SexView extends View {
    /**
     * Static, so every instance shares one Paint and the three colours below; each prepare call
     * that gets past its cache check overwrites the colours for all of them.
     */
    private static Paint paint;
    private static int ringColor;
    private static int backgroundColor;
    private static int labelColor;
    private DayActivity activity;
    /**
     * Slot index 1 or 2 of the chosen circle, or -1 when none is chosen; slots 0 and 3 exist in
     * the arrays but are never drawn or hit-tested.
     */
    private int selectedIndex;
    /**
     * Height computed by prepare; while it is above zero, prepare returns it at once without
     * reading the screen again or taking the new activity and index.
     */
    private int cachedHeight;
    /**
     * X centres of the four slots, filled by onDraw, so a tap before the first draw is tested
     * against zeros.
     */
    private int[] centerXs;
    private Bitmap[] unselectedBitmaps;
    private Bitmap[] selectedBitmaps;
    private String[] labels;
    private int textSize;
    private int labelGap;
    private int labelOffset;
    private int spacing;
    private int circleRadius;
    private int ringWidth;
    private int centerY;

    static {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
    }

    public SexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedIndex = -1;
        cachedHeight = 0;
        centerXs = new int[4];
        unselectedBitmaps = new Bitmap[4];
        selectedBitmaps = new Bitmap[4];
        labels = new String[4];
    }

    /**
     * Draws a filled outer disc and then a smaller disc of the inner colour over it, so the
     * visible ring is outerRadius minus innerRadius wide; the shared paint is left set to
     * innerColor.
     */
    private void drawRing(Canvas canvas, int cx, int cy, int outerRadius, int innerRadius, int outerColor, int innerColor) {
        try {
            paint.setColor(outerColor);
            canvas.drawCircle(cx, cy, outerRadius, paint);
            paint.setColor(innerColor);
            canvas.drawCircle(cx, cy, innerRadius, paint);
        } catch (Exception e) {
        }
    }

    /**
     * Tests a square of side 2*circleRadius around each drawn centre rather than the circle
     * itself, so points just outside the disc near the corners still count; the first slot matched
     * wins, and a miss changes nothing.
     */
    private void handleTap(float tapX, float tapY) {
        try {
            int hitIndex = -1;
            for (int i = 1; i < 3; i++) {
                int dx = (int) (tapX - (float) centerXs[i]);
                int dy = (int) (tapY - (float) centerY);
                if (Math.abs(dx) <= circleRadius && Math.abs(dy) <= circleRadius) {
                    hitIndex = i;
                    break;
                }
            }
            if (hitIndex >= 0) {
                setSex(hitIndex);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tapping the chosen slot again clears the choice to -1, otherwise the tapped slot becomes the
     * choice; the activity hears the new value after the redraw is requested.
     */
    private void setSex(int index) {
        try {
            if (index == selectedIndex) {
                selectedIndex = -1;
            } else {
                selectedIndex = index;
            }
            requestLayout();
            invalidate();
            activity.onField6Changed(selectedIndex);
        } catch (Exception ignored) {
        }
    }

    /**
     * Worked example with density 2 and a 720-pixel screen: dpWidth 360 gives multiplier 1,
     * textSize 28-3=25 outside a Russian locale, labelGap 30, labelOffset 28, spacing 20,
     * ringWidth 8, cellSize (720-100)/4=155, heightRatio 1.0 and a height of (30+155+28)*2=426;
     * imageSize 77 is under 95, so the icons are squared to 77.
     */
    public int prepare(DayActivity act, int index) {
        try {
            if (cachedHeight > 0) {
                return cachedHeight;
            }
            activity = act;

            int displayWidth = AppUtils.getScreenWidth(act);
            float density = AppUtils.getDensity(act);
            int dpWidth = (int) ((float) displayWidth / density);
            // Screens wider than 450 dp double the label offset and spacing and use a 0.6 height
            // ratio instead of 1.0.
            int multiplier = dpWidth > 450 ? 2 : 1;

            textSize = (int) (density * 14.0f);
            if (dpWidth < 400) textSize -= 3;
            if (isRussianLocale()) textSize -= 3;
            // Both reductions come before the clamp, so the final size always lies between 11 and
            // 36.
            if (textSize > 36) {
                textSize = 36;
            } else if (textSize < 11) {
                textSize = 11;
            }

            labelGap = (int) (15.0f * density);
            labelOffset = (int) ((float) (multiplier * 14) * density);
            spacing = (int) ((float) (multiplier * 10) * density);
            ringWidth = (int) (4.0f * density);
            if (ringWidth > 14) ringWidth = 14;

            // Four equal cells, with five spacings between and around them across the full screen
            // width.
            int cellSize = (displayWidth - spacing * 5) / 4;
            float heightRatio = dpWidth > 450 ? 0.6f : 1.0f;
            cachedHeight = (int) ((float) (labelGap + cellSize + labelOffset)
                    * (1.0f + heightRatio));
            selectedIndex = index;

            int imageSize = (int) ((double) cellSize * 0.5);
            boolean scaleImages = imageSize < 95;

            // Only slots 1 and 2 get icons; the icon requested with 1 goes to unselectedBitmaps
            // and the one requested with 2 goes to selectedBitmaps.
            for (int i = 1; i < 3; i++) {
                int iconRes = LabelResources.getSymbolIcon(i, 1);
                Bitmap img = BitmapFactory.decodeResource(act.getResources(), iconRes);
                unselectedBitmaps[i] = scaleImages
                        ? AppUtils.toSquareBitmap(img, imageSize) : img;

                iconRes = LabelResources.getSymbolIcon(i, 2);
                img = BitmapFactory.decodeResource(act.getResources(), iconRes);
                selectedBitmaps[i] = scaleImages
                        ? AppUtils.toSquareBitmap(img, imageSize) : img;
            }

            ringColor = AppUtils.resolveColor(act, ColorIds.accent);
            backgroundColor = AppUtils.resolveColor(act, ColorIds.background);
            labelColor = AppUtils.resolveThemeAttrData(act, AttrIds2.textColor);

            // Slots 0 and 3 get empty labels, matching their empty bitmaps.
            labels[0] = "";
            labels[1] = AppUtils.toUpperCaseLocale(LabelResources.getPeriodLabel(1, act));
            labels[2] = AppUtils.toUpperCaseLocale(LabelResources.getPeriodLabel(2, act));
            labels[3] = "";

            return cachedHeight;
        } catch (Exception e) {
            // Zeroing the cache lets the next call try again; this call reports a fallback height
            // of 600.
            cachedHeight = 0;
        }
        return 600;
    }

    protected boolean isRussianLocale() {
        try {
            return "ru".equals(AppUtils.getLanguageCode());
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            int w = getWidth();
            int h = getHeight();
            Rect bg = new Rect(0, 0, w, h);
            paint.setColor(backgroundColor);
            canvas.drawRect(bg, paint);

            // Layout is redone on every draw from the view's own width, which can differ from the
            // screen width used in prepare; with w=720 and spacing 20 the radius is 77, slots 1
            // and 2 are centred at 251 and 465, and centreY is 97.
            int cellSize = (w - spacing * 5) / 4;
            circleRadius = cellSize / 2;

            int startX = spacing + circleRadius;
            centerXs[0] = startX;
            centerXs[1] = circleRadius * 3 + spacing;
            centerXs[2] = circleRadius * 5 + spacing * 4;
            centerXs[3] = circleRadius * 7 + spacing * 4;
            centerY = startX;

            int innerRadius = circleRadius - ringWidth;
            for (int i = 1; i < 3; i++) {
                // The chosen slot is a solid accent disc; the other slot is an accent ring with a
                // white inside.
                if (i == selectedIndex) {
                    paint.setColor(ringColor);
                    canvas.drawCircle(centerXs[i], centerY, circleRadius, paint);
                } else {
                    drawRing(canvas, centerXs[i], centerY, circleRadius,
                            innerRadius, ringColor, Color.WHITE);
                }
            }

            // When the canvas has a density, the bitmap height is scaled to it; half of that
            // height serves as both the x and y offset, which centres the icon only when it is
            // square.
            boolean hasHiRes = canvas.getDensity() > 0;
            for (int i = 1; i < 3; i++) {
                Bitmap bmp = i == selectedIndex
                        ? selectedBitmaps[i]
                        : unselectedBitmaps[i];
                int bh = (hasHiRes ? bmp.getScaledHeight(canvas) : bmp.getHeight()) / 2;
                canvas.drawBitmap(bmp, centerXs[i] - bh, centerY - bh, paint);
            }

            // Labels begin labelOffset below the bottom edge of the circles.
            int labelY = centerY + circleRadius + labelOffset;
            paint.setTextSize(textSize);
            paint.setColor(labelColor);
            for (int i = 1; i < 3; i++) {
                AppUtils.drawMultilineText(canvas, paint, centerXs[i], labelY, labels[i]);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Keeps the size already chosen by View.onMeasure.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift selects; returning true for every event, ACTION_DOWN included,
        // keeps the rest of the gesture coming to this view.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            handleTap(event.getX(), event.getY());
        }
        return true;
    }
}
