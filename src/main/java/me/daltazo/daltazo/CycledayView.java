/*
 * Draws a cycle-day or week summary card. setupDay takes the hosting DayActivity and works out
 * text sizes and theme colours. It then fills count, totalCount, title and subTitle, either from a
 * JSON row (applyDayData) or from CycleCalculator's current phase info (loadDay). onDraw centres
 * the title, a large count and a "/ total" label in the top 55% of the view, and the subtitle in a
 * coloured band below. The Paint, text sizes and colours are static, so all instances share them
 * and the latest setupDay call sets them for every card. setupDay must run before any drawing,
 * because the loaders and onDraw read the activity and the values it sets.
 */
package me.daltazo.daltazo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;

public class CycledayView extends View {

    // Basic settings.

    private static Paint p = new Paint();
    /**
     * Title and total-label size in pixels; setupDay scales it by density and clamps it to 17..54,
     * or forces 14 on small screens.
     */
    private static int textSize = 17;
    private static int countColor = 0;
    private static int subtitleColor = 0;
    private static int backgroundColor = 0;
    /**
     * Subtitle size, set by setupDay to textSize minus 2dp; loadDay multiplies it by 0.9 when the
     * fertile note is appended, and being static the change reaches every instance.
     */
    private static int smallTextSize = 14;
    private Typeface boldFont;
    private Typeface mediumFont;
    /**
     * Gap in pixels (8dp) placed between title, count and total label in onDraw.
     */
    private int textPadding = 0;

    // Day data.

    private int count = 0;
    /**
     * Drawn as "/ total"; a value of zero blanks that label in onDraw.
     */
    private int totalCount = 0;
    private int cycleDay = 0;
    private int period = 0;
    private String title = "";
    private String subTitle = "";
    /**
     * True when the key is a future day; setupDay sets it before either loader runs, and it hides
     * far-late or future cards and turns off the fertile-window note.
     */
    private boolean restrictDay = false;
    /**
     * Once true, onDraw draws nothing and setupDay returns true; no code here sets it back to
     * false.
     */
    private boolean hidden = false;
    /**
     * Set only in loadDay, when the phase info is null or empty; it swaps the title for a no-data
     * message and blanks the count.
     */
    private boolean noData = false;

    // Layout settings.

    private boolean isSmallScreen = false;
    private DayActivity activity;

    // Shared paint setup.

    static {
        // Centre alignment makes every drawText x the horizontal midpoint of its string, which the
        // layout arithmetic in onDraw depends on.
        p.setStyle(Paint.Style.FILL);
        p.setTextAlign(Paint.Align.CENTER);
        p.setAntiAlias(true);
    }

    // Constructor.

    public CycledayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Fill cycle day data.

    protected void loadDay(int key) {
        // Reads count, total, period and cycle day from the phase array by CycleCalculator's index
        // constants, then derives the subtitle; an exception leaves whichever fields were already
        // assigned.
        try {

            // Load cycle day.

            JSONArray jsonCycleDay = CycleCalculator.currentPhaseInfo(key);

            // No data.

            noData = jsonCycleDay == null || jsonCycleDay.length() == 0;
            if (noData) {
                return;
            }

            // Set values.

            count = jsonCycleDay.getInt(CycleCalculator.countIndex);
            totalCount = jsonCycleDay.getInt(CycleCalculator.totalIndex);
            period = jsonCycleDay.getInt(CycleCalculator.periodIndex);
            cycleDay = jsonCycleDay.getInt(CycleCalculator.cycleDayIndex);

            // Display pregnancy test date.

            boolean preg = PrefsActivity.isPrefEnabled("prefs_pregtest", activity);
            int id = 0;
            // Periods 1 to 3 map to a pregnancy-test string; any other period leaves id at 0, so
            // no subtitle is set here.
            switch (period) {
                case 1:
                    id = StringIds.pregTestFirst;
                    break;
                case 2:
                    id = StringIds.pregTestSecond;
                    break;
                case 3:
                    id = StringIds.pregTestThird;
                    break;
            }
            if (id != 0 && preg) {
                subTitle = activity.getResources().getString(id);
            }

            // Display day information.

            if (count > totalCount) {
                int late = count - totalCount;
                if (late == 1) {
                    subTitle = activity.getResources().getString(StringIds.oneDayLate);
                } else {
                    subTitle = AppUtils.toUpperCaseLocale(activity.getResources().getString(StringIds.daysLate));
                }
                // Only 4 to 14 days late are checked, and the lateness is passed to
                // isFertileWindow as its diff.
                if (late > 3 && late < 15) {
                    String fertile = activity.getResources().getString(StringIds.fertileWindowNote);
                    if (isFertileWindow(late)) {
                        subTitle += " - " + fertile;
                        smallTextSize *= 0.9;
                    }
                }
                // On a future day more than 10 days late the card is hidden and its subtitle
                // cleared.
                if (restrictDay && late > 10) {
                    hidden = true;
                    subTitle = "";
                }
            }
        } catch (Exception ignored) { }
    }

    /**
     * Fills the card in week mode from a JSON row. A positive value at endIndex marks bleeding and
     * fixes the total weeks from the start key; otherwise pregnancyAdjustedPair supplies the start
     * and total, and a null pair gives a total of 0.
     */
    protected void applyDayData(int key, JSONArray jsonDay) {
        try {

            // Load inputs.

            int periodStart = jsonDay.getInt(CycleCalculator.endIndex);
            boolean isBleeding = periodStart > 0;
            int currentCount = 0;
            int startDay = jsonDay.getInt(CycleCalculator.startIndex);
            int cycleDay;

            // Total weeks.

            if (isBleeding) {
                // Whole weeks plus one: 20 days between start and end gives 20 / 7 + 1 = 3 total
                // weeks.
                cycleDay = CycleCalculator.daysBetween(startDay, periodStart) / 7 + 1;
            } else {
                JSONArray pair = CycleCalculator.pregnancyAdjustedPair(startDay, activity);
                if (pair != null) {
                    startDay = pair.getInt(0);
                    cycleDay = pair.getInt(1);
                } else {
                    cycleDay = 0;
                }
            }
            // A start key of 0 or less means there is no current week, so currentCount stays 0.
            boolean inPeriod = startDay > 0;

            // Current week.

            int ovDay = CycleCalculator.daysBetween(key, startDay);
            if (inPeriod) {
                currentCount = ovDay / 7 + 1;
            }

            // Title.

            title = activity.getResources().getString(StringIds.weekTitle);

            // Header cycle counts.

            count = currentCount;

            // Total count.

            totalCount = cycleDay;

            // Day count text.

            String dayText = activity.getResources().getString(StringIds.daysLabel);
            subTitle = String.valueOf(ovDay) + " " + dayText;

            // Restrict future cycle days.

            if (restrictDay && currentCount > cycleDay) {
                hidden = true;
            }
        } catch (Exception ignored) { }
    }

    /**
     * True only when storedRecordsType2 finds entries in a window around the expected day and
     * recordsBetween finds none from the window end to today. The centre is the last cycle start
     * plus the cycle-length stat minus the luteal stat. The window runs from 7 days before to 3
     * after, or 10 before to 5 after once 5 or more cycles are counted.
     */
    protected boolean isFertileWindow(int diff) {

        try {

            // Disabled.

            if (restrictDay) {
                return false;
            }

            // Window around the expected day.

            int start = CycleCalculator.lastCycleStart();
            int cycleLength = CycleCalculator.getStat(CycleCalculator.IDX_CYCLE_LENGTH) - CycleCalculator.getStat(CycleCalculator.IDX_LUTEAL);
            boolean longWindow = CycleCalculator.getStat(CycleCalculator.IDX_NUM_CYCLES) >= 5;
            int center = CycleCalculator.addDays(start, cycleLength);

            // Get predicted and entered records.

            int edgeStart = CycleCalculator.subtractDays(center, longWindow ? 10 : 7);
            int edgeEnd = CycleCalculator.addDays(center, longWindow ? 5 : 3);
            int dayKey = CycleCalculator.today();

            // With the long window, lateness under 8 days is never reported as fertile.
            if (longWindow && diff < 8) {
                return false;
            }

            JSONArray arrPredicted = CycleCalculator.storedRecordsType2(edgeStart, edgeEnd);
            JSONArray arrStored = CycleCalculator.recordsBetween(edgeEnd, dayKey);

            boolean predicted = arrPredicted != null && arrPredicted.length() != 0;
            boolean stored = arrStored != null && arrStored.length() != 0;

            return predicted && !stored;
        } catch (Exception ignored) { }

        // Any exception counts as outside the window.
        return false;
    }

    // Initialize data.

    protected boolean setupDay(DayActivity activity, int key, boolean mode, JSONArray data) {

        // Stores the activity, sets the shared sizes and colours and restrictDay, loads week data
        // when mode is true or cycle-day data otherwise, then picks the title. It returns hidden
        // so the caller can drop the card; an exception ends setup early but still returns the
        // current flag.
        try {

            // Setup.

            this.activity = activity;
            int screenWidth = AppUtils.getScreenWidth(activity);
            float scale = AppUtils.getDensity(activity);
            // Screen width in dp; below 300 counts as a small screen.
            int swidth = (int)(screenWidth / scale);
            isSmallScreen = swidth < 300;

            // Text size 17 to 54 pixels.

            textSize = (int)(17 * scale);
            textPadding = (int)(8 * scale);
            if (textSize > 54) {
                textSize = 54;
            } else if (textSize < 17) {
                textSize = 17;
            }

            // Small screens.

            if (isSmallScreen) {
                // Small screens replace the clamped size with a fixed 14 px.
                textSize = 14;
            }

            // Subtitle smaller.

            smallTextSize = textSize - (int)(2 * scale);

            // Colors.

            countColor = AppUtils.resolveThemeAttrData(activity, AttrIds2.countTextColor);
            subtitleColor = AppUtils.resolveThemeAttrData(activity, AttrIds2.subtitleTextColor);
            backgroundColor = AppUtils.resolveColor(activity, ColorIds.cycleBackground);

            // Load current day.

            restrictDay = CycleCalculator.isFuture(key);
            if (mode) {
                applyDayData(key, data);
            } else {
                loadDay(key);
            }

            // No data.

            String text;
            // With no data the title uses the smaller size, and today's key also gets a hint to
            // add data.
            if (noData) {
                int today = CycleCalculator.today();
                textSize = smallTextSize;
                if (key == today) {
                    text = activity.getResources().getString(StringIds.noDataTitle) + " - " +
                            activity.getResources().getString(StringIds.addDataHint);
                } else {
                    text = activity.getResources().getString(StringIds.noDataText);
                }
            } else {
                if (mode) {
                    text = activity.getResources().getString(StringIds.weekTitle);
                } else {
                    text = activity.getResources().getString(StringIds.cycleDayTitle);
                }
            }
            // Replaces any title the loaders set; in week mode this is the same string
            // applyDayData used.
            title = text;

            // Set fonts.

            mediumFont = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
            boldFont = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);

            // Redraw.

            requestLayout();

            invalidate();
        } catch (Exception ignored) { }

        return hidden;
    }

    // Override onMeasure.

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(getMeasuredWidth(),getMeasuredHeight());
        } catch (Exception ignored) { }
    }

    // On Size Changed.

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    // Gesture detection.

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every touch is consumed so the view keeps getting the gesture; only ACTION_UP is passed
        // on to handleTap.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            handleTap(event.getX(), event.getY());
        }
        return true;
    }

    // Handle taps.

    private void handleTap(float x, float y) {
    }

    // Draw static content.

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        try {

            // Hidden.

            if (hidden) {
                return;
            }

            // Description and count.

            canvas.getWidth();
            canvas.getHeight();
            int width = getWidth();
            int height = getHeight();
            // The top 55% holds title and count. The band below holds the subtitle and stops
            // roundCorner px short of the bottom on larger screens.
            int topHeight = (int)(height * 0.55);
            int roundCorner = isSmallScreen ? 0 : 8;

            // Background.

            Rect rect = new Rect(0, topHeight, width, height - roundCorner);
            p.setColor(backgroundColor);
            p.setTypeface(mediumFont);
            canvas.drawRect(rect, p);

            // Size.

            int smallTextSize = textSize;
            int largeTextSize = (int)(smallTextSize * 2.0);
            p.setTextSize(smallTextSize);
            p.setColor(countColor);
            int xpos = width / 2;
            int ypos = topHeight / 2;

            // Text.

            String desc = title;
            String count = String.valueOf(this.count);
            String cycleDay = "/ " + String.valueOf(totalCount);
            if (noData) {
                count = "";
            }
            if (totalCount == 0) {
                cycleDay = "";
            }
            int descWidth = AppUtils.getTextWidth(p, xpos, ypos, desc);
            int cycleDayWidth = AppUtils.getTextWidth(p, xpos, ypos, cycleDay);
            int descHeight = AppUtils.getTextHeight(p, xpos, ypos, desc);
            p.setTextSize(largeTextSize);
            int countWidth = AppUtils.getTextWidth(p, xpos, ypos, count);
            int countHeight = AppUtils.getTextHeight(p, xpos, ypos, count);
            // The whole row is centred. Example: width 400, widths 100, 40 and 30, padding 16 give
            // total 202. The title centre is then 200 - 101 + 50 = 149, the count centre 199 + 16
            // + 20 = 235, and the total centre 199 + 16 + 40 + 16 + 15 = 286.
            int total = descWidth + countWidth + cycleDayWidth + 2 * textPadding;
            xpos = xpos - total / 2 + descWidth / 2;
            ypos += descHeight / 2;
            // Half the height difference moves the large count down so both sizes sit around the
            // same centre line.
            int offset = (countHeight - descHeight) / 2;
            // If the row is wider than the view, the title is pinned to the left edge and the
            // count and total follow from its end.
            if (xpos - descWidth / 2 < 0) {
                xpos = descWidth / 2;
            }
            p.setTextSize(smallTextSize);
            canvas.drawText(desc, xpos, ypos, p);
            int descEnd = xpos + descWidth / 2;
            xpos = descEnd + textPadding + countWidth / 2;
            p.setTextSize(largeTextSize);
            canvas.drawText(count, xpos, ypos + offset, p);
            xpos = descEnd + textPadding + countWidth + textPadding + cycleDayWidth / 2;
            p.setTextSize(smallTextSize);
            canvas.drawText(cycleDay, xpos, ypos, p);

            // Subtitle.

            ypos = height - (height - topHeight) / 2 + descHeight / 2 - roundCorner;
            xpos = width / 2;
            p.setColor(subtitleColor);
            p.setTextSize(this.smallTextSize);
            p.setTypeface(boldFont);
            canvas.drawText(subTitle, xpos, ypos, p);

        } catch (Exception ignored) { }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
