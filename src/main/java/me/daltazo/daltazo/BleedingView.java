/*
 * Draws a row of four circular toggle buttons with icons and one- or two-word labels, and a
 * word-wrapped message beneath them. computeHeight must run before drawing, because it sets the
 * sizes, colors, icons, labels, message and the DayActivity callback that onDraw and touch
 * handling use. onDraw recomputes circle positions from the view's actual width and stores the
 * centers and radius that handleTap reads. On ACTION_UP, a tap inside a circle's box toggles the
 * selection through setFlow, which redraws the view and reports the new index, or -1, to
 * DayActivity.onFlowChanged. The Paint and the three colors are static, so all instances share
 * them.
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

public class BleedingView extends View
{
    private Bitmap normalBitmap;
    private Bitmap selectedBitmap;
    /**
     * Stays 0 until computeHeight succeeds; after that, computeHeight returns it at once and
     * ignores new activity and index arguments.
     */
    private int cachedHeight = 0;
    private int radius;
    private int strokeWidth;
    private int circleSpacing;
    private int centerY;
    /**
     * These colors are static, so the values resolved by the latest computeHeight call apply to
     * every instance.
     */
    private static int labelColor;
    private static int accentColor;
    private static int backgroundColor;
    /**
     * Filled in by onDraw; until the first draw all entries are 0, along with radius.
     */
    private int[] centerXs = new int[ 4 ];
    /**
     * -1 means no circle is selected.
     */
    private int selectedIndex = -1;
    private Bitmap[] normalIcons = new Bitmap[ 4 ];
    private Bitmap[] selectedIcons = new Bitmap[ 4 ];
    private int lineHeight;
    private int itemSpacing;
    private DayActivity dayActivity;
    /**
     * The most characters one message line may hold; fitLabelSize computes it on the first draw
     * that finds it at 0 or below.
     */
    private int wrapWidth = 0;
    private String[] labelTops = new String[ 4 ];
    private String[] labelBottoms = new String[ 4 ];
    private int labelGap;
    private float density = 0f;
    private int basePadding;
    private boolean narrow = false;
    private String message;
    private int detailTextSize;
    /**
     * A single static Paint is shared by all instances, and onDraw sets its color and text size
     * again before each use.
     */
    private static Paint paint = new Paint();

    static
    {
        paint.setStyle( Paint.Style.FILL );
        paint.setTextAlign( Paint.Align.CENTER );
        paint.setAntiAlias( true );
    }

    public BleedingView(Context context, AttributeSet attrs)
    {
        super( context, attrs );
    }

    /**
     * Finds the average character width from the message's measured width, then how many
     * characters fit in 77% of the view width: at width 1000 the limit is 770 px, and a
     * 40-character message measuring 800 px gives 20 px per character and a wrapWidth of 38.
     */
    private void fitLabelSize(final int width, final int x1, final int y1)
    {
        try
        {
            int len = this.message.length();

            double scale = 0.77;
            int maxWidth = (int) (width * scale);
            int max = maxWidth;
            int length = AppUtils.getTextWidth(paint, x1, y1, this.message);
            float avg = (float) length / len;
            this.wrapWidth = (int) (max / avg);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Fills a circle of the given radius in ringColor, then a smaller circle of radius strokeWidth
     * in centerColor on top; onDraw passes radius minus the stroke as that argument, so the
     * visible ring is this.strokeWidth thick.
     */
    private void drawRing(final Canvas c, final int x1, final int y1, final int radius, final int strokeWidth, final int ringColor, final int centerColor)
    {
        try
        {
            paint.setColor(ringColor);
            c.drawCircle(x1, y1, radius, paint);

            paint.setColor(centerColor);
            c.drawCircle(x1, y1, strokeWidth, paint);
        }
        catch (Exception ex) { }
    }

    /**
     * Hit-tests against each circle's bounding square rather than the circle itself, and the first
     * match from left to right wins.
     */
    private void handleTap(final float eventX, final float eventY) {
        try
        {
            int index = -1;
            for (int i = 0; i < 4; i++)
            {
                int dx = (int) (eventX - this.centerXs[ i ]);
                int dy = (int) (eventY - this.centerY);

                if (Math.abs(dx) <= this.radius && Math.abs(dy) <= this.radius)
                {
                    index = i;
                    break;
                }
            }

            if (index >= 0)
            {
                setFlow(index);
            }
        }
        catch (Exception ex) { }
    }

    private void setFlow(int index)
    {
        try
        {
            // Tapping the selected circle clears the selection; tapping another circle moves the
            // selection to it.
            if (index == this.selectedIndex)
                this.selectedIndex = -1;
            else
                this.selectedIndex = index;

            requestLayout();
            invalidate();
            // The activity is told about the change only after the redraw has been requested.
            dayActivity.onFlowChanged(this.selectedIndex);
        }
        catch (Exception ex) { }
    }

    public int computeHeight(final DayActivity activity, final int index)
    {
        try
        {
            if (this.cachedHeight > 0)
                return this.cachedHeight;

            this.dayActivity = activity;

            int screenWidth = AppUtils.getScreenWidth(activity);
            float density = AppUtils.getDensity(activity);
            this.density = density;

            // Screen width converted to dp, so 1080 px at density 3 gives 360 dp.
            int screenDp = (int) (screenWidth / density);
            // Screens wider than 450 dp set narrow, which doubles textScale and shrinks the height
            // multiplier.
            this.narrow = screenDp > 450;
            int textScale = narrow ? 2 : 1;
            boolean tinyScreen = screenDp < 300;
            boolean smallScreen = screenDp < 360;

            // At density 2 and 320 dp: 14 × 2 = 28, then under 400 dp subtract 3 to get 25; the
            // result never exceeds 36.
            int basePadding = (int) ((tinyScreen ? 11f : 14f) * density);
            if (screenDp < 400) basePadding -= 3;
            if (basePadding>36) basePadding=36;
            this.basePadding = basePadding;
            this.detailTextSize = (int) (basePadding + (1.0f * density));

            this.labelGap = (int) (14f * density);
            this.lineHeight = (int) (14 * textScale * density);
            this.itemSpacing = (int) (lineHeight * 1.3);
            this.circleSpacing = (int) (10 * textScale * density);

            this.strokeWidth = (int) (3f * density);

            if (this.strokeWidth > 14) this.strokeWidth=14;

            // Five gaps (two outer and three between) share the width with four circles: 1080 px
            // with 20 px spacing gives (1080 − 100) / 4 = 245.
            int diameter = (screenWidth - circleSpacing * 5) / 4;
            int labelbase = this.labelGap;
            // With diameter 245, labelGap 28, lineHeight 28 and itemSpacing 36 on a screen not
            // wider than 450 dp: (245 + 28 + 28) × 2 + 36 × 4 = 746.
            int height = (int) ((diameter + labelbase + this.lineHeight) * (1f + (narrow ? 0.6f : 1f)) + (itemSpacing * 4));
            this.selectedIndex = index;

            int icon = (int) (diameter * 0.60);
            normalBitmap = BitmapFactory.decodeResource(activity.getResources(), LabelResources.getStatusIcon(1));
            selectedBitmap = BitmapFactory.decodeResource(activity.getResources(), LabelResources.getStatusIcon(2));

            // Icon sizes shrink by a factor of 0.75 per circle, starting at 60% of the diameter,
            // except the fourth, which is a fixed 20, 12 or 8 px by screen size.
            for (int i = 0; i < 4; i++)
            {
                int baseIcon = icon;
                if (i == 3)
                {
                    baseIcon = smallScreen ? 12 : 20;
                    if (tinyScreen) baseIcon=8;
                }
                normalIcons[ i ] = AppUtils.toSquareBitmap(normalBitmap, baseIcon);
                selectedIcons[ i ] = AppUtils.toSquareBitmap(selectedBitmap, baseIcon);
                icon = (int) (icon * 0.75);
            }

            accentColor = AppUtils.resolveColor(activity, ColorIds.accent);
            backgroundColor = AppUtils.resolveColor(activity, ColorIds.viewBackground);
            labelColor = AppUtils.resolveThemeAttrData(activity, AttrIds.labelColor);

            for (int i = 0; i < 4; i++)
            {
                String labelTemp = LabelResources.getLabelForIndex(i, activity);
                labelTemp = AppUtils.toUpperCaseLocale(labelTemp);
                // The first word goes on the top line and the second on the bottom line; any words
                // after the second are not drawn.
                String[] words = labelTemp.split(" ");
                this.labelTops[ i ] = words[0];
                if (words.length > 1)
                    this.labelBottoms[ i ] = words[1];
                else
                    this.labelBottoms[ i ] = "";
            }

            this.message = activity.getResources().getString(AppResourceIds.messageStart ) + " " + activity.getResources().getString(AppResourceIds.messageEnd );

            this.cachedHeight = height;
            return this.cachedHeight;
        }
        catch (Exception ex)
        {
            // On failure 600 is returned without caching it, so the next call computes again.
            return 600;
        }

    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);

        try
        {
            int width = this.getWidth();

            int height = this.getHeight();
            paint.setColor( backgroundColor );

            Rect target = new Rect(0, 0, width, height);
            canvas.drawRect(target, paint);

            // Uses the laid-out width rather than the screen width, so positions follow the view's
            // real size.
            int diameter = (width - circleSpacing * 5) / 4;
            int radius = diameter / 2;
            this.radius = radius;
            int spacing = circleSpacing; // separations
            // Center i is spacing × (i + 1) + radius × (2i + 1): with radius 100 and spacing 20
            // this gives 120, 340, 560 and 780.
            this.centerXs[ 0 ] = spacing + radius;
            this.centerXs[ 1 ] = spacing * 2 + radius * 3;
            this.centerXs[ 2 ] = spacing * 3 + radius * 5;
            this.centerXs[ 3 ] = spacing * 4 + radius * 7;
            this.centerY = spacing + radius;

            int ringUsable = radius - this.strokeWidth;

            for (int i = 0; i < 4; i++)
            {
                // The selected circle is filled with the accent color; the others are drawn as
                // accent rings with white centers.
                if (i == this.selectedIndex)
                {
                    paint.setColor( accentColor );
                    canvas.drawCircle(this.centerXs[ i ], this.centerY, radius, paint);
                }
                else
                    drawRing( canvas, this.centerXs[ i ], this.centerY, this.radius, ringUsable, accentColor, 0xFFFFFFFF /*Color.WHITE*/ );
            }

            boolean hasDensity = canvas.getDensity() > 0;

            for (int i = 0; i < 4; i++)
            {
                Bitmap bitmap = (i == this.selectedIndex) ? this.selectedIcons[ i ] : this.normalIcons[ i ];
                // When the canvas has a density, the scaled height is used to match how drawBitmap
                // scales the bitmap.
                int iconSize = hasDensity ? bitmap.getScaledHeight( canvas ) : bitmap.getHeight();
                int offset = iconSize / 2;
                int drawX = this.centerXs[ i ] - offset;
                int drawY = this.centerY - offset;
                // The fourth icon is drawn twice, shifted half its size up and left, then half its
                // size down and right.
                if (i == 3)
                {
                    canvas.drawBitmap(bitmap, drawX - offset, drawY - offset, paint);
                    canvas.drawBitmap(bitmap, drawX + offset, drawY + offset, paint);
                }
                else
                    canvas.drawBitmap(bitmap, drawX, drawY, paint);
            }

            // Labels start at the bottom of the circles, with the first line one lineHeight lower
            // and the second two.
            int labelY = this.centerY + this.radius;
            int line1Y = labelY + this.lineHeight;
            int line2Y = line1Y + this.lineHeight;
            paint.setTextSize( this.basePadding );
            paint.setColor( labelColor );

            for (int i = 0; i < 4; i++) {
                AppUtils.drawMultilineText(canvas, paint, this.centerXs[ i ], line1Y, this.labelTops[ i ]);
                if (this.labelBottoms[ i ].length() > 0)
                    AppUtils.drawMultilineText(canvas, paint, this.centerXs[ i ], line2Y, this.labelBottoms[ i ]);
            }

            int textY = line2Y + (int) (this.itemSpacing * 1.4);
            int cx = width / 2;
            paint.setTextSize( this.detailTextSize );

            // The detail text size is already set on the paint, so the measurement matches the
            // drawn text.
            if (this.wrapWidth <= 0) {
                this.fitLabelSize(width, cx, textY);
            }

            int space = this.wrapWidth;
            String[] words = this.message.split(" ");
            int wordCount = words.length;
            String line = "";
            int lineSpacing = narrow ? this.itemSpacing : this.itemSpacing;
            // A word is added before the next check, so a line can pass the limit by one word:
            // with space 10, "aaaa bbbb " is exactly 10 characters and not over, so "cccc" still
            // joins that line.
            for (int i = 0; i < wordCount; i++)
            {
                // Wrap the message once the current line exceeds the fitted character count
                if (line.length() > space)
                {
                    AppUtils.drawMultilineText(canvas, paint, cx, textY, line);
                    textY += lineSpacing;
                    line = "";
                }
                line = line + words[ i ];
                line = line + " ";
            }
            // The last line, which holds the words after the final wrap, is drawn after the loop
            // and keeps its trailing space.
            AppUtils.drawMultilineText(canvas, paint, cx, textY, line);
        }
        catch (Exception ex)
        {
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // No children to lay out.
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        try
        {
            super.onMeasure( widthMeasureSpec, heightMeasureSpec );
            // The size comes from the superclass measurement and the layout params, not from
            // computeHeight.
            this.setMeasuredDimension( getMeasuredWidth(), getMeasuredHeight());
        }
        catch (Exception ex) { }
    }

    @Override
    protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        super.onSizeChanged( width, height, oldWidth, oldHeight );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP)
        {
            this.handleTap(event.getX(), event.getY());
        }
        // Returning true for every event keeps the gesture coming to this view through ACTION_UP,
        // where only the lift position is tested.
        return true;
    }
}
