/*
 * Draws a row of four tappable circular items, each with its own icon made of curves, dots or
 * rings and an uppercase label beneath, and lets the user pick at most one of them. prepare must
 * run first: it stores the activity and derives text size, spacing, theme colours and labels from
 * the screen width and density, then returns the height the caller should give the view. onDraw
 * lays the items out across the actual view width and stores the centres and hit radius, which
 * selectNearest later reads for touches. A tap toggles the hit item and reports the new selection,
 * or -1 for none, to the activity through onField2Changed. The paints and colours are static, so
 * every instance shares them.
 */
package me.daltazo.daltazo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MucusView extends View {

    /**
     * Shared paints: the fill paint also draws text centred on its x, and drawCurve sets the
     * stroke width on every call, so the width of 6 set below only holds until the first curve.
     */
    private static Paint fillPaint;
    private static Paint strokePaint;
    private static int     backgroundColor;
    private static int     selectedColor;

    /**
     * normalColor draws the icons and labels; highlightColor replaces it for the selected icon.
     */
    private static int     normalColor;
    private static int     highlightColor;
    private DayActivity activity;

    /**
     * Index 0 to 3 of the chosen item, or -1 when none is chosen.
     */
    private int selected = -1;

    /**
     * Height computed by prepare; 0 means prepare has not yet succeeded, and a positive value
     * makes later calls return it without recomputing.
     */
    private int size = 0;
    private float density = 0;
    /**
     * Centres of the four items, their shared y and the half-width of each square hit area; onDraw
     * writes them and selectNearest reads them, so touches before the first draw test against
     * zeros.
     */
    private int[] xPositions;
    private int   centerY;
    private int hitRadius;
    private boolean compact = false;
    private String[] labels;
    private int textSize;
    private int topMargin;
    private int labelY;
    private int itemSize;
    private int ringOffset;
    private int ringGap;

    public MucusView(Context context, AttributeSet set) {
        super(context, set);

        xPositions = new int[4];
        labels = new String[4];
    }

    static {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setAntiAlias(true);

        strokePaint = null;
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(6);
        strokePaint.setAntiAlias(true);
    }

    /**
     * Strokes a quadratic curve from (x, y) to (x + w, y + h) whose control point is the segment
     * midpoint shifted by (off1, off2), so the curve's middle bows by half that shift. Example: x
     * 10, y 20, w 28, h 0, off2 8 gives control point (24, 28) and a curve dipping 4 px at its
     * centre.
     */
    private void drawCurve(Canvas canvas,int x,int y,int w,int h, int off1, int off2, float width) {
        try {
            strokePaint.setStrokeWidth(width);
            int x1 = x + w;
            int y1 = y + h;
            Path path = new Path();
            path.moveTo(x,y);
            int x2 = (int) (0.5d * x + 0.5 * x1 + off1);
            int y2 = (int) (0.5d * y + 0.5 * y1 + off2);
            path.quadTo(x2, y2, x1, y1);
            canvas.drawPath(path,strokePaint);
        } catch (Exception e) {
        }

    }

    /**
     * Paints a disc of radius r1 in color1, then a smaller disc of radius r2 in color2 over it,
     * leaving a ring of width r1 - r2; reversing the order would hide the inner disc.
     */
    private void drawRing(Canvas canvas,int x,int y,int r1,int r2,int color1,int color2) {
        try {
            fillPaint.setColor(color1);
            canvas.drawCircle(x,y,r1,fillPaint);
            fillPaint.setColor(color2);
            canvas.drawCircle(x,y,r2,fillPaint);
        } catch (Exception e) {
        }
    }

    /**
     * Picks the first item whose square of half-width hitRadius around (xPositions[i], centerY)
     * contains the point; centres lie 2 * hitRadius + itemSize apart, so the squares never
     * overlap. A miss leaves the selection unchanged.
     */
    private void selectNearest(float x, float y) {
        try {
            int select = -1;

            for(int i = 0; i < 4; i++) {
                int dx = (int)(x - xPositions[i]);
                int dy = (int)(y - centerY);
                if((Math.abs(dx) <= hitRadius) && (Math.abs(dy) <= hitRadius)) {
                    select = i;
                    break;
                }
            }
            if(select >= 0) {
                setMucus(select);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tapping the already selected item clears it to -1, and any other index replaces the
     * selection; the activity stored by prepare then receives the new value.
     */
    private void setMucus(int value) {
        try {
            if(value == selected) {
                selected = -1;
            }
            else {
                selected = value;
            }

            // Redraw
            this.requestLayout();
            this.invalidate();

            // Update activity
            activity.onField2Changed(selected);
        } catch (Exception e) {
        }
    }

    /**
     * Computes the layout metrics, colours and labels once and returns the view height; it must
     * run before the first tap, since setMucus reports to the activity stored here. Example at 720
     * px wide and density 2: itemSize 20, topMargin 30 and labelY 28 give ((720 - 100) / 4 + 30 +
     * 28) * 1.6 = 340.8, truncated to 340, plus 50 * 2, for a height of 440. On an exception size
     * returns to 0 so the next call retries, and 600 is returned.
     */
    public int prepare(DayActivity activity, int value) {
        try {
            if(size > 0) // Calculation was done
            {
                return size;
            }

            this.activity = activity;

            int swidth = AppUtils.getScreenWidth(this.activity);
            density = AppUtils.getDensity(this.activity);

            int widthDp = (int)(swidth / density);

            // Example: 720 px at density 2 is 360 dp, so multi is 1 and compact is false; textSize
            // starts at 26, drops to 23 because widthDp is under 400, drops to 20 more for the
            // "ru" language code, and is then held within 11..36.
            int multi = widthDp > 450 ? 2 : 1;
            compact = widthDp < 300;

            // First get label text size
            textSize = (int)(13 * density); // pixels on screen

            if(widthDp < 400)
            {
                textSize -= 3;
            }

            if(isRussian())
            {
                textSize -= 3;
            }

            if(textSize > 36)
            {
                textSize = 36;
            }
            else {
                if (textSize < 11) {
                    textSize = 11;
                }
            }

            // Set default distances
            topMargin = (int)(15 * density);
            labelY = (int)(14 * multi * density);
            ringOffset = (int)(3 * density);
            itemSize = (int)(10 * multi * density);

            // Calculate offset of the ring
            ringGap = (int)(3 * density);
            // ringGap is the width of the ring left around each unselected item, capped at 14 px
            // whatever the density.
            if(ringGap > 14)
            {
                ringGap = 14;
            }

            // Calculate picture size
            size = (int)((int)(((swidth - 5 * itemSize) / 4 + topMargin + labelY) * 1.6f) + 50 * density);

            // Set selected item
            selected = value;

            // These colours are static, so this call also recolours every other instance of the
            // view.
            selectedColor = AppUtils.resolveThemeAttrData(this.activity,AttrIds.mucusColor);
            backgroundColor = AppUtils.resolveColor(this.activity, ColorIds.mucusBackground);
            normalColor = AppUtils.resolveThemeAttrData(this.activity,AttrIds.highlightColor);
            // highlightColor is white when ApiConstants.apiVersion is 2 and otherwise equals
            // normalColor, so only then does the selected icon differ in colour from the others.
            highlightColor = (ApiConstants.apiVersion == 2 ? Color.WHITE : normalColor);

            for(int i = 0; i < 4; i++) {
                labels[i] = AppUtils.toUpperCaseLocale(LabelResources.getAbbreviatedLabel(i,this.activity));
            }

            return size;
        } catch (Exception e) {
            // Always return default size
            size = 0;
            return 600;
        }
    }

    /**
     * Compares AppUtils.getLanguageCode with "ru"; if that call throws, false is returned and the
     * Russian text-size reduction is skipped.
     */
    protected boolean isRussian() {
        try {
            String code = AppUtils.getLanguageCode();
            return "ru".equals(code);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The view has no children, so there is nothing to place.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
            setMeasuredDimension(getMeasuredWidth(),getMeasuredHeight());
        }
        catch(Exception e) {
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h,oldw,oldh);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // An exception stops drawing where it occurred, leaving that frame partly painted.
        try {
            int window_width = getWidth();
            int window_height = getHeight();

            // Fill the background
            Rect rect = new Rect(0,0,window_width,window_height);
            fillPaint.setColor(backgroundColor);
            canvas.drawRect(rect,fillPaint);

            boolean legacy = (ApiConstants.apiVersion == 2);

            // Recalculate item placement
            int inset = ((window_width - 5 * itemSize) / 4) / 2;
            // inset is half of each gap left once five itemSize spaces are taken from the width: a
            // 720 px view with itemSize 20 gives (620 / 4) / 2 = 77, which is both each circle's
            // radius and the half-width of its hit square.
            hitRadius = inset;

            // Centres step by 2 * inset + itemSize; with inset 77 and itemSize 20 they are 97,
            // 271, 445 and 619.
            xPositions[0] =  1 * inset + 1 * itemSize;
            xPositions[1] =  3 * inset + 2 * itemSize;
            xPositions[2] =  5 * inset + 3 * itemSize;
            xPositions[3] =  7 * inset + 4 * itemSize;

            // centerY reuses the first centre, so each circle's top sits itemSize below the view's
            // top edge.
            centerY = xPositions[0];
            int color;
            int innerColor;
            int w;
            int outer_radius;

            // Radius of the white disc inside each unselected ring, leaving a ring ringGap wide;
            // the selected item is instead a solid disc in selectedColor.
            int distance_to_go = inset - ringGap;

            // Draw default "no mucus" ring
            for(int i = 0; i < 4; i++) {
                if(i != selected) {
                    drawRing(canvas,xPositions[i],centerY,hitRadius,distance_to_go,selectedColor,Color.WHITE);
                }
                else {
                    fillPaint.setColor(selectedColor);
                    canvas.drawCircle(xPositions[i], centerY, hitRadius, fillPaint);
                }
            }

            // Icon sizes scale with hitRadius: at 77, inner_radius is 11 and drop_width 6; compact
            // screens enlarge dots by 1 px and halve the curve depth.
            int inner_radius = (int)(hitRadius * 0.15);
            int inner_margin = 3;
            int dot_radius = inner_radius;
            int curve_depth = 8;
            int drop_width = (int)(hitRadius * 0.08);

            if(compact) // Constrain draw area a bit
            {
                dot_radius += 1;
                curve_depth = 4;
            }

            // Draw A: mucus feels dry
            outer_radius = inner_radius+inner_margin;

            color = normalColor;
            if(selected == 0) {
                color = highlightColor;
            }
            strokePaint.setColor(color);
            w = 2*outer_radius;

            // Three stacked rows, each made of two curves 2 * outer_radius wide that meet at the
            // item centre, the left bowing down and the right up; with outer_radius 14 the rows
            // are 14 px apart and each spans 56 px.
            drawCurve(canvas,xPositions[0] - w, centerY - outer_radius, w, 0,0, curve_depth, drop_width);
            drawCurve(canvas,xPositions[0] - w, centerY, w, 0,0, curve_depth, drop_width);
            drawCurve(canvas,xPositions[0] - w, centerY + outer_radius, w, 0,0, curve_depth, drop_width);

            drawCurve(canvas,xPositions[0], centerY - outer_radius, w, 0,0, -curve_depth,drop_width);
            drawCurve(canvas,xPositions[0], centerY, w, 0,0, -curve_depth, drop_width);
            drawCurve(canvas,xPositions[0], centerY + outer_radius, w, 0,0, -curve_depth, drop_width);

            // Draw B: mucus feels damp or moist
            color = normalColor;
            if(selected == 1) {
                color = highlightColor;
            }
            fillPaint.setColor(color);

            double dampRadius = 1.1;
            if(compact) {
                dampRadius = 0.9;
            }

            // Four dots sit d px above, below, left and right of the centre; with outer_radius 14,
            // d is 15, or 12 on compact screens.
            int d = (int)(outer_radius * dampRadius);

            canvas.drawCircle(xPositions[1],centerY-d,dot_radius,fillPaint);
            canvas.drawCircle(xPositions[1], centerY+d, dot_radius, fillPaint);
            canvas.drawCircle(xPositions[1]-d, centerY, dot_radius, fillPaint);
            canvas.drawCircle(xPositions[1] + d, centerY, dot_radius, fillPaint);

            // Draw C: mucus feels wet
            int fat = (int)(hitRadius * 0.25); // used for curve width
            int bend = 12;
            if(compact)
            {
                bend = 6;
            }
            outer_radius = inner_radius+inner_margin;
            w = 2*outer_radius;

            color = normalColor;
            if(selected == 2) {
                color = highlightColor;
            }
            strokePaint.setColor(color);
            // One thick wave through the centre, its stroke a quarter of hitRadius (19 px at 77),
            // with a control offset of 12, or 6 on compact screens.
            drawCurve(canvas,xPositions[2] - w, centerY, w, 0,0, bend, fat);
            drawCurve(canvas,xPositions[2], centerY, w, 0,0, -bend, fat);

            // Draw D: mucus feels stretchy
            color = normalColor;
            if(selected == 3) {
                color = highlightColor;
            }
            fillPaint.setColor(color);

            // A ring of outer radius 3 * dot_radius and width ringWidth around a centre disc of 2
            // * dot_radius: with dot_radius 11 and ringGap 6 the ring spans radii 23 to 33 around
            // a 22 px disc.
            outer_radius = dot_radius*2;
            int radius = dot_radius*3;
            int ringWidth = (int)(ringGap*1.7);

            innerColor = Color.WHITE;
            // When apiVersion is 2 and this item is selected, the icon colour is white, so the
            // ring's inside takes normalColor instead of white.
            if(legacy && (selected == 3)) {
                innerColor = normalColor;
            }

            drawRing(canvas,xPositions[3],centerY,radius,radius - ringWidth,color,innerColor);
            // Drawn after the ring, so the centre disc stays visible over the ring's inner
            // fill.
            fillPaint.setColor(color);
            canvas.drawCircle(xPositions[3],centerY,outer_radius,fillPaint);

            // Draw labels
            int labelPos = centerY + hitRadius + labelY;

            // Labels start hitRadius + labelY below the centre, 97 + 77 + 28 = 202 px in the
            // example; the text size is set on the shared fill paint on every draw.
            fillPaint.setTextSize(textSize);
            fillPaint.setColor(normalColor);

            for(int i = 0; i < 4; i++) {
                AppUtils.drawMultilineText(canvas,fillPaint,xPositions[i],labelPos,labels[i]);
            }
        }

        catch(Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        // Returning true for every action keeps the view receiving the whole gesture, so ACTION_UP
        // arrives; only that event selects, at the lifted finger's position.
        switch (action) {
            case MotionEvent.ACTION_UP: {
                // select the item that was hit
                float x = event.getX();
                float y = event.getY();
                selectNearest(x, y);
                break;
            }
        }
        return true;
    }
}
