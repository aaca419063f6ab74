/*
 * Draws a row of four circles, each holding an icon with up to three lines of upper-cased label
 * text beneath it, and lets a tap toggle one circle as the single selection. computeLayout must
 * run first: it stores the DayActivity, derives text size, gaps and stroke from screen width and
 * density, decodes and squares the four icons, reads theme colors, splits the labels and caches a
 * size in measuredSize. onDraw then works out circle geometry from the view's real width and
 * writes radius, centersX and centerY, which handleTap reads to hit-test. Selection changes go
 * back through activity.onField7Changed.
 */
package me.daltazo.daltazo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HygieneView extends View {
    /**
     * Shared by every instance and given a new color or text size before each draw call, so no
     * step may rely on a color left by an earlier one.
     */
    private static Paint paint = new Paint();

    /**
     * -1 means no circle is selected; otherwise 0 to 3.
     */
    private int selectedIndex=-1;
    private DayActivity activity=null;
    private int radius;
    private int centerY;
    private int[] centersX = new int[4];
    private int spacing;
    private int labelGap;
    private int circleSpacing;
    private int textSize;
    /**
     * 0 until computeLayout succeeds; once positive it is returned as-is and computeLayout does no
     * further work.
     */
    private int measuredSize=0;

    private Bitmap[] bitmaps = new Bitmap[4];

    private String[] topLabels = new String[4];
    private String[] middleLabels = new String[4];
    private String[] bottomLabels = new String[4];

    private int strokeWidth;
    private int smallPadding;
    /**
     * Static like paint, so the colors read by the most recent computeLayout apply to every
     * instance.
     */
    private static int selectedColor;
    private static int backgroundColor;
    private static int textColor;

    static{
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
    }

    public HygieneView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Paints a filled outer disc and then a smaller disc over it, leaving a band radius -
     * innerRadius wide in outerColor; any exception while drawing is ignored.
     */
    private void drawRing(Canvas canvas, int x, int y, int radius, int innerRadius, int outerColor, int innerColor){
        try{
            paint.setColor(outerColor);
            canvas.drawCircle(x, y, radius, paint);
            paint.setColor(innerColor);
            canvas.drawCircle(x, y, innerRadius, paint);
        }catch(Exception e){}

    }

    /**
     * Hit-tests against each circle's bounding square, not the disc, so a tap just outside a disc
     * near the square's corner still counts; the first match wins. radius and the centers come
     * from the last onDraw, so before any draw they are all 0.
     */
    private void handleTap(float x, float y){
        try{
            int index=-1;
            for(int i=0; i<4; i++){
                int dx = (int)(x - centersX[i]);
                int dy = (int)(y - centerY);
                if(Math.abs(dx) <= radius && Math.abs(dy) <= radius){
                    index = i;
                    break;
                }
            }

            if(index >= 0){
                setHygiene(index);
            }
        }catch(Exception e){}
    }

    /**
     * Tapping the selected circle clears the selection to -1, tapping another moves it there. The
     * view is redrawn before the activity is told; if computeLayout never ran, activity is null
     * and that call throws into the catch after the state has already changed.
     */
    private void setHygiene(int index){
        try{
            if(index == selectedIndex){
                selectedIndex = -1;
            }else{
                selectedIndex = index;
            }
            requestLayout();
            invalidate();
            activity.onField7Changed(selectedIndex);
        }catch(Exception e){}
    }

    /**
     * Returns the cached measuredSize on every call after the first success, ignoring the new
     * arguments. Example: a 1080 px screen at density 3 is 360 dp, so not large: textSize 42 - 3 =
     * 39 clamped to 36, spacing 45, labelGap 42, circleSpacing 30, diameter (1080 - 150) / 4 =
     * 232, factor 2.0, giving (45 + 232 + 42) * 2 = 638.
     */
    public int computeLayout(DayActivity activity, int selectedIndex){
        try{
            if(measuredSize > 0) return measuredSize;
            this.activity = activity;
            int screenWidth = AppUtils.getScreenWidth(activity);
            float density = AppUtils.getDensity(activity);
            int smallestWidth = (int)(screenWidth / density);
            // Above 450 dp the label gap and circle spacing double and the size factor grows from
            // 2.0 to 2.6.
            boolean isLargeScreen = smallestWidth > 450;
            int multiplier = isLargeScreen ? 2 : 1;
            textSize = (int)(14 * density);
            if(smallestWidth < 400){
                textSize -= 3;
            }
            if(textSize > 36){
                textSize = 36;
            }else if(textSize < 11){
                textSize = 11;
            }
            spacing = (int)(15 * density);
            labelGap = (int)(14 * multiplier * density);
            circleSpacing = (int)(10 * multiplier * density);
            strokeWidth = (int)(3 * density);
            if(strokeWidth > 14){
                strokeWidth = 14;
            }

            int diameter = (screenWidth - 5 * circleSpacing) / 4;
            float factor = (isLargeScreen ? 0.6F : 1.0F) + 1.0F;
            measuredSize = (int)((spacing + diameter + labelGap) * factor);
            smallPadding = (int)(2 * density);
            this.selectedIndex = selectedIndex;
            int iconSize = (int)(diameter * 0.7);

            for(int i=0; i<4; i++){
                int icon = LabelResources.getHygieneIcon(activity, i);
                bitmaps[i] = BitmapFactory.decodeResource(activity.getResources(), icon);
                bitmaps[i] = AppUtils.toSquareBitmap(bitmaps[i], iconSize);
            }

            selectedColor = AppUtils.resolveThemeAttrData(activity, AttrIds2.highlightColor);
            backgroundColor = AppUtils.resolveColor(activity, ColorIds.viewBackground);
            textColor = AppUtils.resolveThemeAttrData(activity, AttrIds2.labelColor);

            for(int i=0; i<4; i++){
                String label = LabelResources.getShortLabelForIndex(i, activity);
                label = AppUtils.toUpperCaseLocale(label);
                // Splits on single spaces: word one goes on the top line, word two in the middle,
                // and words three and four share the bottom line; any fifth word is dropped, so "A
                // B C D E" gives "A", "B", "C D". A one-word label leaves the other two lines
                // empty.
                String[] parts = label.split(" ");

                topLabels[i] = parts[0];
                if(parts.length > 3){
                    middleLabels[i] = parts[1];
                    bottomLabels[i] = parts[2] + " " + parts[3];
                }else if(parts.length > 1){
                    middleLabels[i] = parts[1];
                    bottomLabels[i] = parts.length > 2 ? parts[2] : "";
                }else{
                    middleLabels[i] = "";
                    bottomLabels[i] = "";
                }
            }
            return measuredSize;
        }catch(Exception e){
            measuredSize = 0;
            return 600;
        }

    }

    /**
     * Geometry uses the view's own width rather than the screen width used in computeLayout.
     * Example: width 1080 and circleSpacing 30 give diameter 232, radius 116, centers at 146, 408,
     * 670 and 932 (each 30 + 232 apart) and centerY 146.
     */
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        try{
            int width = this.getWidth();
            int height = this.getHeight();

            Rect bgRect = new Rect(0, 0, width, height);
            paint.setColor(backgroundColor);
            canvas.drawRect(bgRect, paint);

            int diameter = (width - 5 * circleSpacing) / 4;
            radius = diameter / 2;
            centersX[0] = circleSpacing + radius;
            centersX[1] = 2 * circleSpacing + radius * 3;
            centersX[2] = 3 * circleSpacing + radius * 5;
            centersX[3] = 4 * circleSpacing + radius * 7;
            centerY = radius + circleSpacing;

            int innerRadius = radius - strokeWidth;

            for(int i=0; i<4; i++){
                // The selected circle is a solid disc; the others are rings of selectedColor
                // around an opaque white inside (-1 as an ARGB int).
                if(i == selectedIndex){
                    paint.setColor(selectedColor);
                    canvas.drawCircle(centersX[i], centerY, radius, paint);
                }else{
                    drawRing(canvas, centersX[i], centerY, radius, innerRadius, selectedColor, -1);
                }
            }

            boolean hasDensity = canvas.getDensity() > 0;

            for(int i=0; i<4; i++){
                Bitmap bmp = bitmaps[i];
                // Only the height is read and used for both offsets, which centers the icon when
                // the bitmap is square; the scaled height is taken when the canvas has a density,
                // matching the size drawBitmap draws at.
                int w = hasDensity ? bmp.getScaledHeight(canvas) : bmp.getHeight();
                int left = centersX[i] - w / 2;
                int top = centerY - w / 2;
                canvas.drawBitmap(bmp, left, top, paint);
            }

            int textY = centerY + radius + labelGap;
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            // With center-aligned paint each line is drawn at its circle's center x; the rows sit
            // labelGap below the circle's bottom edge and then labelGap plus one, then two,
            // smallPadding apart.
            int topY = textY;
            int middleY = topY + labelGap + smallPadding;
            int bottomY = middleY + labelGap + smallPadding + smallPadding;

            for(int i=0; i<4; i++){
                AppUtils.drawMultilineText(canvas, paint, centersX[i], topY, topLabels[i]);
            }

            for(int i=0; i<4; i++){
                AppUtils.drawMultilineText(canvas, paint, centersX[i], middleY, middleLabels[i]);
            }

            for(int i=0; i<4; i++){
                AppUtils.drawMultilineText(canvas, paint, centersX[i], bottomY, bottomLabels[i]);
            }
        }catch(Exception e){}
    }

   /**
    * Empty because the view has no children to place.
    */
   @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom){
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        try{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        }catch(Exception e){}
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Every event is consumed, which claims the ACTION_DOWN so the matching ACTION_UP arrives
     * here; the tap acts on release at the up coordinates.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(event.getActionMasked() == MotionEvent.ACTION_UP){
            handleTap(event.getX(), event.getY());
        }
        return true;
    }
}
