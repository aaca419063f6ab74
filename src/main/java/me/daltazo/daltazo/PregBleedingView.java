/*
 * Draws four tappable circles in a row, each with a drop icon and a one- or two-word label, and
 * reports which one is selected to a DayActivity. computeHeight must be called first: it stores
 * the activity and computes sizes, bitmaps, colours and labels once, caching the resulting height.
 * onDraw recomputes circle geometry from the current width on every draw. selectAt hit-tests
 * against the geometry from the last draw. A tap toggles the selection and passes the new index,
 * or -1, to DayActivity.onField9Changed.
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

public class PregBleedingView extends View {
    /**
     * The paint and the three colours are static, so all instances share them, and the most recent
     * computeHeight call sets the colours for every instance.
     */
    private static Paint paint = new Paint();
    private static int selectedColor;
    private static int backgroundColor;
    private static int labelColor;
    /**
     * Filled in onDraw and read by selectAt; all zero until the first draw.
     */
    private final int[] centerXs = new int[4];
    private Bitmap dropBitmap;
    private DayActivity dayActivity;
    /**
     * -1 means no circle is selected.
     */
    private int selectedIndex = -1;
    private Bitmap[] normalIcons = new Bitmap[4];
    private Bitmap[] selectedIcons = new Bitmap[4];
    private String[] primaryLabels = new String[4];
    private String[] secondaryLabels = new String[4];
    private Bitmap selectedDropBitmap;
    private int radius;
    private int centerY;
    private int topGap;
    private int labelOffset;
    private int cellSize;
    private int labelTextSize;
    private int ringInset;
    /**
     * Non-zero once computeHeight has run; later calls return it without updating the activity,
     * the initial index or the bitmaps.
     */
    private int measuredHeight = 0;

    static {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
    }

    public PregBleedingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Paints a filled circle, then a smaller one over it in holeColor to leave a ring of width
     * outerR - innerR. onDraw passes -1, the ARGB int with every bit set, which is opaque white.
     */
    private void drawRing(Canvas canvas, int x, int y, int outerR, int innerR, int ringColor, int holeColor) {
        try {
            paint.setColor(ringColor);
            canvas.drawCircle(x, y, outerR, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(x, y, innerR, paint);
        } catch (Exception ignored) {
        }
    }

    /**
     * The hit test is a square of side 2*radius around each centre rather than a circle, and the
     * first match wins. A tap outside every square changes nothing. Before the first draw, radius
     * and the centres are 0, so only a tap at (0,0) can hit.
     */
    private void selectAt(float x, float y) {
        int hit = -1;
        try {
            int i = 0;
            while (true) {
                if (i >= 4) {
                    break;
                }
                int dx = (int) (x - ((float) this.centerXs[i]));
                int dy = (int) (y - ((float) this.centerY));
                if (Math.abs(dx) <= this.radius && Math.abs(dy) <= this.radius) {
                    hit = i;
                    break;
                }
                i++;
            }
            if (hit >= 0) {
                setFlow(hit);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Tapping the already-selected circle clears it to -1. Either way the new index, -1 included,
     * is passed to the activity.
     */
    private void setFlow(int idx) {
        try {
            if (idx == this.selectedIndex) {
                this.selectedIndex = -1;
            } else {
                this.selectedIndex = idx;
            }
            requestLayout();
            invalidate();
            this.dayActivity.onField9Changed(this.selectedIndex);
        } catch (Exception ignored) {
        }
    }

    /**
     * Example: 1080 px width at density 3 gives 360 dp, so this is not a tablet and not small. The
     * label size is 42, minus 3 below 400 dp, then capped at 36. cellSize is 30, slotWidth is
     * (1080-150)/4 = 232, and the height is (42+232+42)*2.0 = 632. Icon sizes run 139, 104 and 78
     * (each 0.75 of the one before), while the fourth is fixed at 20 (12 under 360 dp, 8 under 300
     * dp). Any exception returns 600.
     */
    public int computeHeight(DayActivity activity, int initialIndex) {
        try {
            if (this.measuredHeight > 0) {
                return this.measuredHeight;
            }
            this.dayActivity = activity;
            int screenPx = AppUtils.getScreenWidth(activity);
            float scale = AppUtils.getDensity(activity);
            int widthDp = (int) (((float) screenPx) / scale);
            boolean isTablet = widthDp > 450;
            int tabletMul = isTablet ? 2 : 1;
            boolean isVerySmall = widthDp < 300;
            boolean isSmall = widthDp < 360;
            this.labelTextSize = (int) ((isVerySmall ? 11.0f : 14.0f) * scale);
            if (widthDp < 400) {
                this.labelTextSize -= 3;
            }
            if (this.labelTextSize > 36) {
                this.labelTextSize = 36;
            }
            this.topGap = (int) (14.0f * scale);
            this.labelOffset = (int) ((float) (tabletMul * 14) * scale);
            this.cellSize = (int) ((float) (tabletMul * 10) * scale);
            this.ringInset = (int) (3.0f * scale);
            if (this.ringInset > 14) {
                this.ringInset = 14;
            }
            // Four equal slots share the width left after five cellSize gaps: one before each
            // circle and one after the last.
            int slotWidth = (screenPx - (5 * this.cellSize)) / 4;
            // The content height is scaled by 2.0 on phones and 1.6 on tablets (over 450 dp).
            this.measuredHeight = (int) (((float) (this.topGap + slotWidth + this.labelOffset)) * ((isTablet ? 0.6f : 1.0f) + 1.0f));
            this.selectedIndex = initialIndex;
            int iconSize = (int) (((double) slotWidth) * 0.6d);
            this.dropBitmap = BitmapFactory.decodeResource(activity.getResources(), LabelResources.getStatusIcon(1));
            this.selectedDropBitmap = BitmapFactory.decodeResource(activity.getResources(), LabelResources.getStatusIcon(2));
            for (int i = 0; i < 4; i++) {
                if (i == 3) {
                    iconSize = isSmall ? 12 : 20;
                    if (isVerySmall) {
                        iconSize = 8;
                    }
                }
                this.normalIcons[i] = AppUtils.toSquareBitmap(this.dropBitmap, iconSize);
                this.selectedIcons[i] = AppUtils.toSquareBitmap(this.selectedDropBitmap, iconSize);
                iconSize = (int) (((float) iconSize) * 0.75f);
            }
            selectedColor = AppUtils.resolveColor(activity, ColorIds.accent);
            backgroundColor = AppUtils.resolveColor(activity, ColorIds.background);
            labelColor = AppUtils.resolveThemeAttrData(activity, AttrIds2.textColor);
            for (int j = 0; j < 4; j++) {
                // The uppercased label is split on spaces. The first word goes on line one and the
                // second on line two; any later words are dropped.
                String[] parts = AppUtils.toUpperCaseLocale(LabelResources.getLabelForIndex(j, activity)).split(" ");
                this.primaryLabels[j] = parts[0];
                if (parts.length > 1) {
                    this.secondaryLabels[j] = parts[1];
                } else {
                    this.secondaryLabels[j] = "";
                }
            }
            return this.measuredHeight;
        } catch (Exception ignored) {
            return 600;
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            int w = getWidth();
            int h = getHeight();
            paint.setColor(backgroundColor);
            canvas.drawRect(new Rect(0, 0, w, h), paint);
            // Recomputed from the real width on every draw, not from the screen width used in
            // computeHeight. Example: w=1080 and cellSize=30 give radius 116, centres 146, 408,
            // 670 and 932, and centerY 146, so the top margin equals the left one.
            this.radius = ((w - (5 * this.cellSize)) / 4) / 2;
            this.centerXs[0] = this.cellSize + this.radius;
            this.centerXs[1] = (this.cellSize * 2) + (this.radius * 3);
            this.centerXs[2] = (this.cellSize * 3) + (this.radius * 5);
            this.centerXs[3] = (this.cellSize * 4) + (this.radius * 7);
            this.centerY = this.centerXs[0];
            int innerR = this.radius - this.ringInset;
            for (int i = 0; i < 4; i++) {
                if (i == this.selectedIndex) {
                    paint.setColor(selectedColor);
                    canvas.drawCircle(this.centerXs[i], this.centerY, this.radius, paint);
                } else {
                    drawRing(canvas, this.centerXs[i], this.centerY, this.radius, innerR, selectedColor, -1);
                }
            }
            boolean hasDensity = canvas.getDensity() > 0;
            for (int j = 0; j < 4; j++) {
                Bitmap icon = j == this.selectedIndex ? this.selectedIcons[j] : this.normalIcons[j];
                // Half the icon's height, scaled to the canvas density when the canvas has one, so
                // the icon is centred on the circle.
                int bitmapH = (int) (((float) (hasDensity ? icon.getScaledHeight(canvas) : icon.getHeight())) / 2.0f);
                int startX = this.centerXs[j] - bitmapH;
                int startY = this.centerY - bitmapH;
                // The fourth slot draws its icon twice, offset diagonally up-left and down-right
                // of the centre.
                if (j == 3) {
                    canvas.drawBitmap(icon, startX - bitmapH, startY - bitmapH, paint);
                    canvas.drawBitmap(icon, startX + bitmapH, startY + bitmapH, paint);
                } else {
                    canvas.drawBitmap(icon, startX, startY, paint);
                }
            }
            // The two label lines sit labelOffset and twice labelOffset below the bottom of the
            // circles.
            int line1Y = this.centerY + this.radius + this.labelOffset;
            int line2Y = line1Y + this.labelOffset;
            paint.setTextSize(this.labelTextSize);
            paint.setColor(labelColor);
            for (int k = 0; k < 4; k++) {
                AppUtils.drawMultilineText(canvas, paint, this.centerXs[k], line1Y, this.primaryLabels[k]);
                if (this.secondaryLabels[k].length() > 0) {
                    AppUtils.drawMultilineText(canvas, paint, this.centerXs[k], line2Y, this.secondaryLabels[k]);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Left empty because the view has no children to place.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        } catch (Exception ignored) {
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Only ACTION_UP (action 1) selects a circle. Returning true for every event, ACTION_DOWN
     * included, keeps the rest of the gesture coming to this view.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == 1) {
            selectAt(event.getX(), event.getY());
        }
        return true;
    }
}
