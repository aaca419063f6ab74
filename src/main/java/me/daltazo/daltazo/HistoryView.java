/*
 * A custom View draws one horizontal bar for a history entry and opens a dialog when it is tapped.
 * The caller sets colors and scale with setColors and then the values with setData; setColors
 * clears hasData, so nothing is drawn until setData runs again. onDraw maps days to pixels using
 * maxCount (capped at 91) across the width minus padding, draws the bar for totalDays (or maxDays
 * when extended), then overlays a range around currentDay, a day marker, a leading periodCount
 * segment and number labels. A touch release calls onTap, which opens the pregnancy dialog when
 * highlighted and the detail dialog otherwise. The Paint is static and shared by every instance,
 * so each draw sets color and style before using it.
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;

public class HistoryView extends View {
    private Context context;
    private int barColor = 0, backgroundColor = 0;
    private int textColor = 0, accentColor = 0;
    private int rangeColor = 0, markerColor = 0;
    private int highlightColor = 0, warnColor = 0;
    /**
     * hasData gates onDraw; highlighted picks the pregnancy dialog and label; extended draws an
     * outlined bar up to maxDays with a filled part up to totalDays.
     */
    private boolean hasData = false, highlighted = false, extended = false;
    private boolean countHidden = false, rightToLeft = false;
    /**
     * type 1 switches the detail dialog to the alternate marker label.
     */
    private int measuredHeight = 0, periodCount = 0, currentDay = 0, type = 0;
    private int pregnancyLength = 0, totalDays = 0, maxDays = 0, currentCount = 0;
    /**
     * rangeStart/rangeEnd are day offsets of the shaded range around currentDay; padding is both
     * the side margin and the bar height in pixels.
     */
    private int maxCount = 0, rangeStart = 0, rangeEnd = 0, padding = 22;
    private String detail, title, subtitle;
    private int dayId, referenceDay;
    private int textSize;
    /**
     * Shared by all instances; the static block sets fill style, centred text and anti-aliasing
     * once, and onDraw restores FILL after its one STROKE use.
     */
    private static Paint paint = new Paint();

    static {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
    }

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The tap position is not used; any tap picks the dialog only from the highlighted flag.
     */
    private void onTap(float x, float y) {
        try {
            if (highlighted) {
                showPregnancyDialog();
            } else {
                showDetailDialog();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * With currentDay 14, periodCount 5 and totalDays 28 the lines read "marker: dayUnit 14" plus
     * the detail text, "count: 5 days" and "length: 28 days"; the singular unit is used only when
     * a count is exactly 1.
     */
    protected void showDetailDialog() {
        try {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int bgColor = ContextCompat.getColor(context, ColorIds.dialogBackground);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(bgColor));
            dialog.setContentView(LayoutIds.dialogHistoryDetail);

            TextView titleText = dialog.findViewById(ViewIds.dialogTitle);
            TextView detailText = dialog.findViewById(ViewIds.dialogLine1);
            TextView periodRange = dialog.findViewById(ViewIds.dialogLine2);
            TextView periodCountText = dialog.findViewById(ViewIds.dialogLine3);

            String dayStr = context.getResources().getString(StringIds.countLabel);
            String cycleStr = context.getResources().getString(StringIds.markerLabel);
            String periodStr = context.getResources().getString(StringIds.markerLabelAlt);
            if (type == 1) {
                cycleStr = periodStr;
            }
            String lengthStr = context.getResources().getString(StringIds.lengthLabel);
            String dayUnit = context.getResources().getString(StringIds.dayUnit);
            String daysUnit = context.getResources().getString(StringIds.daysUnit);
            String periodUnit = periodCount == 1 ? dayUnit : daysUnit;
            String lengthUnit = totalDays == 1 ? dayUnit : daysUnit;

            String line1 = cycleStr + ": " + dayUnit + " " + String.valueOf(currentDay);
            line1 = line1 + "\n" + detail;
            String line2 = dayStr + ": " + String.valueOf(periodCount) + " " + periodUnit;
            String line3 = lengthStr + ": " + String.valueOf(totalDays) + " " + lengthUnit;

            // A currentDay of 0 hides the first line, and a totalDays of 0 turns the length into
            // "length ?".
            if (currentDay == 0) {
                detailText.setVisibility(GONE);
            }
            if (totalDays == 0) {
                line3 = lengthStr + " ?";
            }
            // Extended replaces the length line with the extension label, even when totalDays is
            // 0.
            if (extended) {
                String extensionStr = context.getResources().getString(StringIds.lengthExtended);
                line3 = lengthStr + ": " + extensionStr;
            }

            String fullTitle = title + " - " + subtitle;
            titleText.setText(fullTitle);
            detailText.setText(line1);
            periodRange.setText(line2);
            periodCountText.setText(line3);
            dialog.show();
        } catch (Exception ignore) {
        }
    }

    protected void showPregnancyDialog() {
        try {
            // If getPregnantDay returns null, the next line throws and the exception is swallowed,
            // so no dialog appears.
            JSONArray pregInfo = getPregnantDay();
            pregInfo.getInt(0);
            String startDate = pregInfo.getString(1);
            int dayCount = pregInfo.getInt(2);
            int week = pregInfo.getInt(3);
            int extraDays = pregInfo.getInt(4);
            boolean noDate = (extraDays == 0);

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int bgColor = ContextCompat.getColor(context, ColorIds.dialogBackground);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(bgColor));
            dialog.setContentView(LayoutIds.dialogPregnancy);

            TextView titleText = dialog.findViewById(ViewIds.dialogTitle);
            TextView detailText = dialog.findViewById(ViewIds.dialogLine1);
            TextView periodRange = dialog.findViewById(ViewIds.dialogLine2);

            String dayUnit = context.getResources().getString(StringIds.dayUnit);
            String daysUnit = context.getResources().getString(StringIds.daysUnit);
            String dayStr = AppUtils.toUpperCaseLocale(context.getResources().getString(StringIds.weekLabel));
            String approxStr = context.getResources().getString(StringIds.approxLabel);

            String header = startDate + " - " + subtitle;
            // The approx line with the title is added only when extraDays is non-zero.
            if (!noDate) {
                header = header + "\n" + approxStr + ": " + title;
            }
            String line2 = dayStr + " " + String.valueOf(week);
            // Negative extraDays still adds the approx line above but leaves out the "/ n" suffix
            // here.
            if (extraDays > 0) {
                line2 = line2 + " / " + String.valueOf(extraDays);
            }
            if (dayCount == 1) {
                daysUnit = dayUnit;
            }
            String line3 = String.valueOf(dayCount) + " " + daysUnit;

            titleText.setText(header);
            detailText.setText(line2);
            periodRange.setText(line3);
            dialog.show();
        } catch (Exception ignore) {
        }
    }

    /**
     * Text size is 14 × scale capped at 36, so scale 3 gives 36, not 42; padding is 22 × scale,
     * e.g. 44 at scale 2. The context must be an Activity: if the first cast throws, none of the
     * fields below are set.
     */
    protected void setColors(float scale, int barColor, int bgColor, int textColor,
                             int accentColor, int rangeColor, int markerColor, int highlightColor, boolean rightToLeft) {
        try {
            int w = (int) (AppUtils.getScreenWidth((Activity) context) / scale);
            textSize = (int) (14 * scale);
            if (textSize > 36) {
                textSize = 36;
            }
            hasData = false;
            padding = (int) (22 * scale);
            this.barColor = barColor;
            this.backgroundColor = bgColor;
            this.textColor = textColor;
            this.accentColor = accentColor;
            this.rangeColor = rangeColor;
            this.markerColor = markerColor;
            this.highlightColor = highlightColor;
            this.rightToLeft = rightToLeft;
            // The warning color drawn for long pregnancy counts is the same as the accent color.
            warnColor = accentColor;
        } catch (Exception ignore) {
        }
    }

    /**
     * maxDays here is the scale width (stored as maxCount); this.maxDays is only filled in on the
     * extended path.
     */
    protected void setData(int periodCount, int currentDay, int type, int cycleLength, int maxDays,
                           String detail, boolean extended, boolean highlighted, String title, String subtitle,
                           int dayId, int referenceDay, boolean countHidden) {
        try {
            this.dayId = dayId;
            this.referenceDay = referenceDay;
            this.periodCount = periodCount;
            this.totalDays = cycleLength;
            this.currentDay = currentDay;
            this.type = type;
            this.maxCount = maxDays;
            this.countHidden = countHidden;
            this.detail = detail;
            this.title = title;
            this.subtitle = subtitle;
            this.extended = extended;
            // The shaded range spans from four days before currentDay to one day after, e.g. 14
            // gives 10..15; a currentDay of 0 makes it empty at 0.
            rangeStart = currentDay - 4;
            rangeEnd = currentDay + 1;
            if (currentDay == 0) {
                rangeStart = 0;
                rangeEnd = 0;
            }
            this.highlighted = highlighted;
            hasData = true;
            // For an extended entry, the bar length comes from the cycle-length statistic raised
            // to at least cycleLength, and the scale is raised to fit it. For example, stat 30,
            // cycleLength 35 and maxDays 32 give maxDays 35, currentCount 30 and maxCount 35.
            if (extended) {
                this.maxDays = CycleCalculator.getStat(CycleCalculator.IDX_CYCLE_LENGTH);
                currentCount = this.maxDays;
                if (this.maxDays < cycleLength) {
                    this.maxDays = cycleLength;
                }
                if (this.maxDays > this.maxCount) {
                    this.maxCount = this.maxDays;
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns [startDay, date string, dayCount, week, extraDays], or null if anything throws.
     * startDay defaults to dayId and dayCount to totalDays.
     */
    protected JSONArray getPregnantDay() {
        try {
            String dateStr = "";
            int today = CycleCalculator.today();
            boolean isToday = (referenceDay == today);
            int startDay = dayId;
            int dayCount = totalDays;
            int extraDays = 0;
            // Only an entry whose referenceDay is today is recomputed: the adjusted pair may
            // replace startDay and supply extraDays, and dayCount is counted from startDay to
            // referenceDay.
            if (isToday) {
                JSONArray arr = CycleCalculator.pregnancyAdjustedPair(dayId, (Activity) context);
                if (arr != null) {
                    startDay = arr.getInt(0);
                    extraDays = arr.getInt(1);
                }
                dayCount = CycleCalculator.daysBetween(startDay, referenceDay);
            }
            // Weeks are 1-based, e.g. dayCount 0..6 is week 1 and dayCount 20 is week 3.
            int week = (int) (dayCount / 7) + 1;
            // A startDay of 0 or less leaves the date string empty.
            if (startDay > 0) {
                dateStr = CycleCalendar.formatDateOffset(startDay);
            }
            JSONArray result = new JSONArray();
            result.put(startDay);
            result.put(dateStr);
            result.put(dayCount);
            result.put(week);
            result.put(extraDays);
            return result;
        } catch (Exception ignore) {
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (!hasData) {
                return;
            }
            int cutoff = 0;
            int width = getWidth();
            int height = getHeight();
            paint.setColor(backgroundColor);
            canvas.drawRect(new Rect(0, 0, width, height), paint);
            // A maxCount of 0 or above 91 falls back to a 91-day scale.
            int range = maxCount;
            if (range > 91 || range == 0) {
                range = 91;
            }
            // Pixels per day, rounded down, e.g. width 1080 and padding 44 give 992 / 91 = 10; the
            // leftover pixels stay unused on the far side.
            int totalUnit = (width - padding * 2) / range;
            int barHeight = padding;
            // The bar is padding pixels tall and centred vertically, e.g. height 200 and bar 44
            // give top 78 and bottom 122.
            int halfX = (int) ((height - barHeight) * 0.5);
            // Normally the bar is capped at the scale, but an extended bar uses maxDays, which
            // setData already fitted into maxCount.
            int totalDisplay = Math.min(totalDays, range);
            if (extended) {
                totalDisplay = maxDays;
            }
            int barWidth = totalDisplay * totalUnit;
            int startX = padding;
            int endX = startX + barWidth;
            int midY = halfX + barHeight;
            // Right-to-left anchors the bar to the right margin instead of the left.
            if (rightToLeft) {
                endX = width - padding;
                startX = endX - barWidth;
            }
            Rect rect = new Rect(startX, halfX, endX, midY);
            paint.setColor(barColor);
            if (highlighted) {
                paint.setColor(highlightColor);
            }
            // Circles of half the bar height at each end give the bar rounded caps.
            int cap = (int) (barHeight * 0.5);
            // Extended draws the full length as an outline, then fills from startX up to cutoff,
            // which is totalDays cells in.
            if (extended) {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(rect, paint);
                paint.setStyle(Paint.Style.FILL);
                cutoff = startX + totalDays * totalUnit;
                canvas.drawRect(new Rect(startX, halfX, cutoff, midY), paint);
                canvas.drawCircle(cutoff, halfX + cap, cap, paint);
                canvas.drawCircle(startX, halfX + cap, cap, paint);
                // When currentCount exceeds totalDays, a 2-px background-colored gap is cut at the
                // bar end; otherwise a 6-px accent tick is drawn (totalDays − currentCount) cells
                // before endX.
                if (currentCount > totalDays) {
                    paint.setColor(backgroundColor);
                    int seg = 1;
                    canvas.drawRect(new Rect(endX - seg, halfX, endX + seg, midY), paint);
                } else {
                    int seg = endX - (totalDays - currentCount) * totalUnit;
                    paint.setColor(accentColor);
                    int seg2 = 3;
                    canvas.drawRect(new Rect(seg - seg2, halfX, seg + seg2, midY), paint);
                }
            } else {
                canvas.drawRect(rect, paint);
                canvas.drawCircle(endX, halfX + cap, cap, paint);
                canvas.drawCircle(startX, halfX + cap, cap, paint);
            }
            // The range and marker are drawn only for a currentDay strictly inside the drawn bar.
            boolean hasDetail = currentDay > 0 && currentDay < totalDisplay;
            int detailStart = 0, detailEnd = 0, dayStart = 0, dayEnd = 0;
            if (hasDetail) {
                paint.setColor(rangeColor);
                // With startX 44, 10 px per day and currentDay 14, the range covers 144 to 204 and
                // the marker is centred at 189, the middle of day cell 184–194.
                detailStart = startX + rangeStart * totalUnit;
                detailEnd = startX + rangeEnd * totalUnit + totalUnit;
                canvas.drawRect(new Rect(detailStart, halfX + 0, detailEnd, midY + 0), paint);
                int half = totalUnit / 2;
                canvas.drawCircle(detailStart, halfX + cap + 0, cap + 0, paint);
                canvas.drawCircle(detailEnd, halfX + cap + 0, cap + 0, paint);
                paint.setColor(markerColor);
                dayStart = startX + currentDay * totalUnit;
                dayEnd = dayStart + totalUnit;
                canvas.drawCircle(dayStart + half, halfX + cap, cap + 0, paint);
            }
            int periodStart = 0, periodEnd = 0;
            // The segment is periodCount cells wide; left-to-right it starts at startX, and
            // right-to-left its end is clamped to endX before the start is set from it.
            if (periodCount > 0) {
                paint.setColor(accentColor);
                int periodWidth = periodCount * totalUnit;
                periodEnd = startX + periodWidth;
                if (rightToLeft) {
                    if (periodEnd > endX) {
                        periodEnd = endX;
                    }
                    periodStart = periodEnd - periodWidth;
                } else {
                    periodStart = startX;
                }
                boolean drawPeriod = true;
                // The period segment ends at the bar end, or at cutoff for an extended bar.
                if (countHidden) {
                    // the period segment is aligned to the end of the bar
                    periodStart = endX - periodWidth;
                    drawPeriod = !(extended && periodCount == 0);
                    if (extended) {
                        periodStart = cutoff - periodWidth;
                        periodEnd = cutoff;
                    } else {
                        periodEnd = endX;
                    }
                }
                if (drawPeriod) {
                    canvas.drawRect(new Rect(periodStart, halfX + 0, periodEnd, midY - 0), paint);
                    canvas.drawCircle(periodStart, halfX + cap + 0, cap + 0, paint);
                    canvas.drawCircle(periodEnd, halfX + cap + 0, cap + 0, paint);
                }
            }
            // Labels are drawn in white, centred on the bar's middle line: the period count over
            // its segment and currentDay over the marker cell.
            int textY = halfX + cap;
            paint.setTextSize(textSize);
            paint.setColor(Color.WHITE);
            int midX = 0;
            if (periodCount > 0) {
                midX = (periodStart + periodEnd) / 2;
                AppUtils.drawMultilineText(canvas, paint, midX, textY, String.valueOf(periodCount));
            }
            if (hasDetail) {
                midX = (dayStart + dayEnd) / 2;
                AppUtils.drawMultilineText(canvas, paint, midX, textY, String.valueOf(currentDay));
            }
            // The pregnancy label is centred on the bar, but moves to 5 cap radii past endX when
            // totalDays is under 8 or the centre is left of 150 px. Above 281 days it is drawn in
            // the warning color with " ??". It returns before the length label.
            if (highlighted) {
                int version = AppSettings.apiVersion;
                paint.setColor(textColor);
                String uid = AppUtils.toUpperCaseLocale(context.getResources().getString(StringIds.pregnancyLabel));
                midX = (int) ((startX + endX) * 0.5);
                if (totalDays < 8 || midX < 150) {
                    midX = endX + cap * 5;
                }
                if (totalDays > 281) {
                    paint.setColor(warnColor);
                    uid = uid + " ??";
                }
                AppUtils.drawMultilineText(canvas, paint, midX, textY, uid);
                return;
            }
            // The length number is drawn only when totalDays exceeds both periodCount and
            // currentDay by more than 2, e.g. 28 against 5 and 14; it goes at the bar end, or at
            // cutoff when extended, unless countHidden is set.
            if (totalDays > periodCount + 2 && totalDays > currentDay + 2) {
                paint.setColor(textColor);
                String count = String.valueOf(totalDays);
                midX = endX;
                if (extended) {
                    midX = cutoff;
                }
                if (!countHidden) {
                    AppUtils.drawMultilineText(canvas, paint, midX, textY, count);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Left empty: this view has no children to lay out.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * Keeps the default measured size, recording the measured height in measuredHeight.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        try {
            super.onMeasure(widthSpec, heightSpec);
            int w = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
            setMeasuredDimension(w, measuredHeight);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Returning true for every event keeps the whole gesture, so the release reaches this view and
     * opens a dialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            onTap(x, y);
        }
        return true;
    }
}
