/*
 * Draws nine toggleable symptom circles in a grid, each with an icon and a one- or two-line
 * upper-cased label, and reports the chosen symptoms to a DayActivity as a string of '1'/'0'
 * flags. prepare must run before drawing or tapping. It picks a 5x2 grid on screens wider than 450
 * dp and 3x3 otherwise, computes sizes and the cached height, and fixes the circle centres through
 * layoutGrid from the screen width. It also decodes and scales the icons and splits the labels.
 * onDraw and handleTap both read those stored centres and the radius; setSymptoms flips one flag,
 * redraws and sends the new state to the activity.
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

public class SymptomsView extends View {
    /**
     * Static, so all instances share this Paint and the three colours; each prepare that passes
     * its cache check resets the colours for every instance.
     */
    private static Paint paint;
    private static int selectedColor;
    private static int backgroundColor;
    private static int labelColor;
    private DayActivity activity;
    /**
     * Holds the code given to prepare, defaulting to nine '0's; taps change only symptomStates,
     * never this string.
     */
    private String symptomCode;
    private Bitmap[] bitmaps;
    private String[] titles;
    private String[] subtitles;
    private int textSize;
    private int labelOffset;
    private int spacing;
    private int ringWidth;
    /**
     * Grid shape set by prepare; a 5x2 grid has ten cells, and drawing skips the tenth because
     * there are only nine symptoms.
     */
    private int columns;
    private int rows;
    private int rowHeight;
    /**
     * Circle centres per column and per row, allocated in prepare and filled by layoutGrid;
     * symptom i sits at row i/columns, column i%columns.
     */
    private int[] columnXs;
    private int[] rowYs;
    // one '1' or '0' flag per symptom
    private char[] symptomStates;
    /**
     * Height from prepare; while above zero, prepare returns it straight away and ignores the new
     * activity and code.
     */
    private int cachedHeight;
    private int radius;

    static {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
    }

    public SymptomsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        symptomCode = "000000000";
        bitmaps = new Bitmap[9];
        titles = new String[9];
        subtitles = new String[9];
        columnXs = null;
        rowYs = null;
        symptomStates = new char[9];
        cachedHeight = 0;
    }

    /**
     * Paints a filled outer disc and covers it with a smaller inner-colour disc, leaving a ring
     * outerRadius minus innerRadius wide; the shared paint ends set to innerColor.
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
     * False for a code that AppUtils.isNullOrEmpty flags or that equals the nine-'0' default, and
     * false on any exception.
     */
    protected static boolean isNonEmptyCode(String code) {
        try {
            return !AppUtils.isNullOrEmpty(code)
                    && !"000000000".equals(code);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Scans all nine flags and stops at the first '1'.
     */
    private boolean anySelected() {
        try {
            for (int i = 0; i < 9; i++) {
                if (symptomStates[i] == '1') return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Tests cells row by row against a square of side 2*radius around each centre; the first hit
     * gives index row*columns+col, so row 1, column 2 of a 3-column grid is symptom 5.
     */
    private void handleTap(float tapX, float tapY) {
        try {
            int hitIndex = -1;
            int row;
            for (row = 0; row < rows; row++) {
                for (int col = 0; col < columns; col++) {
                    int dx = (int) (tapX - (float) columnXs[col]);
                    int dy = (int) (tapY - (float) rowYs[row]);
                    if (Math.abs(dx) <= radius && Math.abs(dy) <= radius) {
                        hitIndex = row * columns + col;
                        break;
                    }
                }
                // Leaves the outer loop as well once the inner loop has found a hit.
                if (hitIndex >= 0) break;
            }
            if (hitIndex >= 0) {
                setSymptoms(hitIndex);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Any flag other than '1' becomes '1', so a stray character is also switched on; the activity
     * receives whether any flag is now set and a fresh string built from all the flags.
     */
    private void setSymptoms(int index) {
        try {
            if (symptomStates[index] == '1') {
                symptomStates[index] = '0';
            } else {
                symptomStates[index] = '1';
            }
            boolean any = anySelected();
            requestLayout();
            invalidate();
            activity.onField10Changed(any, new String(symptomStates));
        } catch (Exception ignored) {
        }
    }

    /**
     * The first centre, spacing plus radius, serves as both the first column x and the first row
     * y. Worked example at density 2 on a 720-pixel 3x3 layout: spacing 40 gives avail
     * 720-2-160=558, cellSize 186 and radius 93, so column centres are 133, 359 and 585. With
     * rowHeight 66 and labelOffset 28 the row step is 66+186+28=280, putting row centres at 133,
     * 413 and 693.
     */
    protected void layoutGrid(int width) {
        try {
            // Two pixels are held back from the width before the spacings are subtracted.
            int avail = width - 2 - spacing * (columns + 1);
            int cellSize = avail / columns;
            int r = radius = cellSize / 2;

            int startY = spacing + r;
            int stepX = spacing + r * 2;
            columnXs[0] = startY;
            for (int col = 1; col < columns; col++) {
                columnXs[col] = startY + stepX * col;
            }

            rowYs[0] = startY;
            int stepY = rowHeight + r * 2 + labelOffset;
            for (int row = 1; row < rows; row++) {
                rowYs[row] = startY + stepY * row;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The height uses the same cell size as layoutGrid but without the 2-pixel reserve: on a
     * 720-pixel, density-2 screen, (720-160)/3=186 and (66+186+28)*(3+0.8)=1064, while textSize is
     * 26-3=23.
     */
    public int prepare(DayActivity act, String code) {
        try {
            if (cachedHeight > 0) {
                return cachedHeight;
            }
            activity = act;

            int displayWidth = AppUtils.getScreenWidth(act);
            float density = AppUtils.getDensity(act);
            int dpWidth = (int) ((float) displayWidth / density);
            boolean wideScreen = dpWidth > 450;

            ringWidth = (int) (4.0f * density);
            if (ringWidth > 14) ringWidth = 14;

            textSize = (int) (density * 13.0f);
            if (dpWidth < 400) textSize -= 3;
            if (textSize > 36) {
                textSize = 36;
            } else if (textSize < 11) {
                textSize = 11;
            }

            rowHeight = (int) (33.0f * density);
            labelOffset = (int) ((float) (1 * 14) * density);
            spacing = (int) (20.0f * density);
            // Wide screens get five columns in two rows, others three columns in three rows;
            // either grid holds the nine symptoms.
            columns = wideScreen ? 5 : 3;
            rows = wideScreen ? 2 : 3;
            columnXs = new int[columns];
            rowYs = new int[rows];

            int cellSize = (displayWidth - spacing * (columns + 1)) / columns;
            cachedHeight = (int) ((float) (rowHeight + cellSize + labelOffset)
                    * ((float) rows + 0.8f));

            // Centres come from the screen width here and onDraw does not recompute them, so
            // drawing and hit-testing place circles for a view as wide as the screen.
            layoutGrid(displayWidth);

            // A missing code becomes nine '0's, so every symptom starts off.
            if (AppUtils.isNullOrEmpty(code)) {
                code = "000000000";
            }
            symptomCode = code;
            symptomStates = CycleDatabase.toCharArray(symptomCode);

            for (int i = 0; i < 9; i++) {
                bitmaps[i] = BitmapFactory.decodeResource(
                        act.getResources(),
                        LabelResources.getSymbolDrawable(act, i));
            }

            // Icons are squared to 80% of the cell only when that size is under 215 pixels; larger
            // cells keep the decoded size.
            int iconSize = (int) ((float) cellSize * 0.8);
            if (iconSize < 215) {
                for (int i = 0; i < 9; i++) {
                    bitmaps[i] = AppUtils.toSquareBitmap(bitmaps[i], iconSize);
                }
            }

            selectedColor = AppUtils.resolveThemeAttrData(act, AttrIds2.accentColor);
            backgroundColor = AppUtils.resolveColor(act, ColorIds.background);
            labelColor = AppUtils.resolveThemeAttrData(act, AttrIds2.textColor);

            for (int i = 0; i < 9; i++) {
                String raw = LabelResources.getSpecialLabel(i, activity);
                raw = AppUtils.toUpperCaseLocale(raw);
                // Splits on single spaces: the first word is the title, the next one or two words
                // form the subtitle, and any further words are dropped, so "A B C D" gives title
                // "A" and subtitle "B C".
                String[] tokens = raw.split(" ");
                titles[i] = tokens[0];
                if (tokens.length > 2) {
                    subtitles[i] = tokens[1] + " " + tokens[2];
                } else if (tokens.length > 1) {
                    subtitles[i] = tokens[1];
                } else {
                    subtitles[i] = "";
                }
            }

            return cachedHeight;
        } catch (Exception e) {
            // Clearing the cache makes the next call retry; this call falls back to a height of
            // 1200.
            cachedHeight = 0;
        }
        return 1200;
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

            // Every cell first gets an accent ring; chosen symptoms are then painted over as solid
            // accent discs.
            int innerRadius = radius - ringWidth;
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < columns; col++) {
                    if (row * columns + col >= 9) continue;
                    drawRing(canvas,
                            columnXs[col],
                            rowYs[row],
                            radius, innerRadius,
                            selectedColor, Color.WHITE);
                }
            }

            for (int i = 0; i < 9; i++) {
                if (symptomStates[i] != '1') continue;
                int row = i / columns;
                int col = i % columns;
                paint.setColor(selectedColor);
                canvas.drawCircle(columnXs[col], rowYs[row], radius, paint);
            }

            // One half-height, taken from the first icon, offsets every icon on both axes, so
            // icons centre when all are square and of that size.
            boolean hasHiRes = canvas.getDensity() > 0;
            int bh = (hasHiRes
                    ? bitmaps[0].getScaledHeight(canvas)
                    : bitmaps[0].getHeight()) / 2;
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < columns; col++) {
                    int idx = row * columns + col;
                    if (idx < 9) {
                        canvas.drawBitmap(bitmaps[idx],
                                columnXs[col] - bh,
                                rowYs[row] - bh,
                                paint);
                    }
                }
            }

            paint.setTextSize(textSize);
            paint.setColor(labelColor);

            // Each row has a title line labelOffset below the circle and, for labels with a
            // subtitle, a second line another labelOffset lower.
            for (int row = 0; row < rows; row++) {
                int titleY = rowYs[row] + radius + labelOffset;
                int subY = titleY + labelOffset;
                for (int col = 0; col < columns; col++) {
                    int idx = row * columns + col;
                    if (idx < 9) {
                        AppUtils.drawMultilineText(canvas, paint, columnXs[col], titleY, titles[idx]);
                    }
                    if (idx < 9 && subtitles[idx].length() > 0) {
                        AppUtils.drawMultilineText(canvas, paint, columnXs[col], subY, subtitles[idx]);
                    }
                }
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
        // Only the finger lift toggles; returning true for every event keeps the whole gesture,
        // from ACTION_DOWN on, coming to this view.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            handleTap(event.getX(), event.getY());
        }
        return true;
    }
}
