/*
 * Draws four circular pills in a row, each marked with its own dot pattern, with text labels below
 * them, and lets the user select one by tapping. computeHeight must run first: it stores the
 * activity, sizes, colours and labels, and returns the height the view wants. onDraw works out the
 * pill radius and centres from the current width, and handleTouch hit-tests taps against those
 * values. A tap either toggles the selection and reports it to the activity, or, for pills 0 to 2
 * once a day has been found, opens a dialog showing a date.
 */
package me.daltazo.daltazo;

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
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;

public class PillView extends View {
    /**
     * Because this Paint is static, every PillView shares it. Each drawing step therefore sets its
     * own colour, and the text size and colour set in onDraw stay in place until the next change.
     */
    private static Paint paint = new Paint();
    private DayActivity activity;
    /**
     * These colours are static, so whichever instance last ran computeHeight sets them for every
     * PillView.
     */
    private static int accentColor,       // 링/채움
            backgroundColor,     // 배경
            secondaryColor,      // 보조색 (점, 텍스트)
            primaryColor;        // 기본색

    /**
     * margin, topMargin, labelOffset and gap are set once in computeHeight. radius and centerY are
     * recomputed on every onDraw and then read by handleTouch.
     */
    private int margin, radius, centerY, topMargin, labelOffset, gap;
    /**
     * dayId stays 0 unless findActiveDay matches a range. A positive value makes pills 0 to 2 open
     * the dialog instead of toggling.
     */
    private int dayId = 0, textSize, ringWidth;
    private float density = 0f;

    private String[] pillLabels;
    private String topLabel, summaryLabel, detailLabel;

    /**
     * -1 means no pill is selected; otherwise the value is a pill index from 0 to 3.
     */
    private int selectedIndex = -1;
    /**
     * Zero means the height has not been computed yet, or the last attempt threw.
     */
    private int cachedHeight = 0;
    /**
     * These centres are written by onDraw, so before the first draw they are all 0.
     */
    private int[] pillX;              // 각 pill의 가로 위치
    private int dayOffset = 0;

    static {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);  // 부드러운 그림
    }

    public PillView(Context c, AttributeSet a) {
        super(c, a);
        pillX = new int[4];
        pillLabels = new String[4];
        topLabel = summaryLabel = detailLabel = null;
    }

    // ─── 내부 도우미 메서드 ────────────────────────────────────────────────────
    private void drawRing(Canvas canvas, int cx, int cy, int outerR, int innerR,
                          int ringColor, int holeColor) {
        // Draws the outer disc first and the hole disc over it, which leaves a band outerR minus
        // innerR wide. Swapping the two draws would hide the hole.
        try {
            paint.setColor(ringColor);
            canvas.drawCircle(cx, cy, outerR, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, innerR, paint);
        } catch (Exception ignored) {}
    }

    // ─── 터치 처리 ────────────────────────────────────────────────────────────
    private void handleTouch(float tx, float ty) {
        // The hit test uses each pill's square bounding box, so a tap just outside the circle but
        // inside its corner still counts. Pills are checked in order 0 to 3 and the first match
        // wins.
        try {
            int hit = -1;
            for (int i = 0; i < 4; i++) {
                int dx = (int) (tx - pillX[i]);
                int dy = (int) (ty - centerY);
                if (Math.abs(dx) <= radius && Math.abs(dy) <= radius) {
                    hit = i;
                    break;
                }
            }
            // A tap that misses every pill does nothing.
            if (hit >= 0) {
                if (isSelectable(hit)) {
                    showInfoDialog();
                } else {
                    setPill(hit);
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Tapping the selected pill clears the selection to -1; tapping another pill moves the
     * selection there. The activity is passed the new index, including -1. If computeHeight never
     * ran, activity is null, and the callback throws after the redraw has already been requested.
     */
    private void setPill(int index) {
        try {
            if (index == selectedIndex) {
                selectedIndex = -1;
            } else {
                selectedIndex = index;
            }
            requestLayout();
            invalidate();
            activity.onField8Changed( selectedIndex );
        } catch (Exception ignored) {}
    }

    /**
     * Returns true only for indices 0, 1 and 2, and only while dayId is positive. So pill 3 always
     * toggles, and when dayId is 0 all four pills toggle.
     */
    protected boolean isSelectable(int i) {
        try {
            if( 0 < dayId )
                if ( 2 == i || 0 == i || 1 == i )
                    return true;
        } catch(Exception ignored) {}
        return false;
    }

    /**
     * Builds a dialog with no title whose text reads "label: date", where the date comes from
     * dayId. If the label resource is empty, the method returns before show, so no dialog appears.
     * Any exception, such as a null activity, is swallowed.
     */
    protected void showInfoDialog() {
        try {
            final String strDate = CycleCalendar.formatDateOffset(dayId);
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable( ContextCompat.getColor( activity, ColorIds.dialogBackground) ) );
            dialog.setContentView(LayoutIds.infoDialog);
            TextView dialogText = (TextView)dialog.findViewById(ViewIds.dialogText);
            String str = getResources().getString(AppResourceIds.dialogLabel);
            if( str.isEmpty() ) return;
            dialogText.setText( str + ": " + strDate );
            Button dialogButton = (Button) dialog.findViewById(ViewIds.dialogButton);
            dialogButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    try { dialog.dismiss(); } catch(Exception ignored) {}
                }
            });
            dialog.show();
        } catch(Exception ignored) {}
    }

    /**
     * Nothing is cached here that depends on size, because onDraw reads getWidth on every pass.
     */
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
    }

    // ─── 높이 계산 도우미 ─────────────────────────────────────────────────────
    public int computeHeight(DayActivity ac, int idx, int dayoffset ) {
        try {
            // The result is cached after the first successful call, so later calls do not update
            // the activity, offset, selection or colours. If an exception occurs, this call returns
            // 600 and the next call runs again.
            if( cachedHeight > 0 ) return cachedHeight;
            this.activity = ac;
            dayOffset = dayoffset;
            int widthPx = AppUtils.getScreenWidth(ac);
            density = AppUtils.getDensity(ac);
            // sw is the screen width in dp. Above 450, textMul doubles labelOffset and margin.
            // Below 300, a larger height multiplier is used.
            int sw = (int)(widthPx / density);
            boolean big   = (sw > 450);
            boolean small = (sw < 300);
            int textMul = big ? 2 : 1;

            // Example: a 1080 px screen at density 3 gives sw 360. textSize starts at 42, drops to
            // 39 because sw is below 400, then is clamped to 36.
            textSize = (int)(14 * density);
            if( sw < 400 )
                textSize -= 3;
            if( textSize > 36 )
                textSize = 36;
            else if( textSize < 11 )
                textSize = 11;
            topMargin   = (int)(15 * density);
            labelOffset = (int)(textMul * 14 * density);
            gap         = (int)(3  * density);
            margin      = (int)(textMul * 10 * density);

            ringWidth = (int)(3 * density);
            if(ringWidth > 14) ringWidth = 14;

            // Continuing the example, margin is 30, topMargin 45 and labelOffset 42. That gives
            // (1080 - 150) / 4 = 232, plus 87 makes 319. Multiplying by 2.2 gives 701, and adding
            // 150 gives 851.
            cachedHeight = (int) ( (int) ( ((widthPx - 5 * margin) / 4 + topMargin + labelOffset)
                    * (1 + ( (small ? 1.5f : (big ? 0.6f : 1.2f)) ) ) )
                    + 50 * density );
            selectedIndex = idx;
            accentColor   = AppUtils.resolveThemeAttrData( ac, AttrIds2.accentColor );
            backgroundColor = AppUtils.resolveColor( ac, ColorIds.viewBackground );
            secondaryColor  = AppUtils.resolveThemeAttrData( ac, AttrIds2.secondaryColor );
            // newApi is true only when ApiConstants.apiVersion equals 2. In that case a selected
            // pill draws its dots in white; otherwise they keep secondaryColor.
            int ver = ( 2 == ApiConstants.apiVersion ? 0x001 : 0x000 );
            boolean newApi = (ver != 0x000);
            primaryColor  = ( newApi ?
                    Color.WHITE : secondaryColor);
            for( int i = 0; i < 4; ++ i )
                pillLabels[i] = AppUtils.toUpperCaseLocale( LabelResources.getDateLabel( i, ac, false ) );
            topLabel = AppUtils.toUpperCaseLocale( ac.getResources().getString(AppResourceIds.topLabel) );
            summaryLabel = AppUtils.toUpperCaseLocale( ac.getResources().getString(AppResourceIds.summaryLabel) );
            detailLabel = AppUtils.toUpperCaseLocale( ac.getResources().getString(AppResourceIds.detailLabel) );
            // This call relies on dayOffset being assigned above.
            findActiveDay();
            return cachedHeight;
        } catch(Exception e) {
            cachedHeight = 0;
        }
        return 600;
    }

    /**
     * Finds the first range whose first element lies between 1 and 90 days from dayOffset, as
     * measured by daysBetween, and stores that element in dayId. A null list, no match or an
     * exception leaves dayId unchanged.
     */
    protected void findActiveDay() {
        try {
            JSONArray ranges = CycleCalculator.getRangeList();
            int nRanges = (null == ranges ? 0 : ranges.length());
            for( int i = 0 ; i < nRanges; ++ i ) {
                JSONArray range = ranges.getJSONArray(i);
                int end = range.getInt(0);
                int days = CycleCalculator.daysBetween( end, dayOffset );
                if ( days > 0 ) {
                    if( days < 91 ) {
                        dayId = end;
                        return;
                    }
                }
            }
        } catch(Exception ignored) {}
    }

    // ─── onMeasure / onDraw ──────────────────────────────────────────────────
    protected void onMeasure(int wSpec, int hSpec) {
        try {
            super.onMeasure(wSpec, hSpec);
            // Keeps the default View measurement from the specs. The value from computeHeight is
            // not applied here.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        } catch(Exception ignored) {}
    }

    /**
     * The view has no children, so there is nothing to lay out.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            final int width = getWidth(), height = getHeight();

            Rect rc = new Rect(0, 0, width, height);        // draws usable region
            paint.setColor(backgroundColor);
            canvas.drawRect(rc, paint);

            int ver = ( 2 == ApiConstants.apiVersion ? 0x001 : 0x000 );
            boolean newApi = (ver != 0x000);

            //-----------------------------------------------------------------
            // pill 위치 계산
            radius = (width - 5 * margin) / 4 / 2;
            // Five margins and eight radii fill the width. Example: width 1080 and margin 30 give
            // radius 116 and centres at 146, 408, 670 and 932.
            pillX[0] = margin + radius;
            pillX[1] = 2 * margin + 3 * radius;
            pillX[2] = 3 * margin + 5 * radius;
            pillX[3] = 4 * margin + 7 * radius;
            // Setting centerY to the first centre places the top of each pill one margin below the
            // top edge.
            centerY = pillX[0];

            int innerR = radius - ringWidth;     // inner radius for ring

            // The selected pill is a solid accent disc; the others are accent rings with white
            // holes.
            for (int i = 0; i < 4; i++) {
                if (i == selectedIndex) {        // 선택된 pill
                    paint.setColor(accentColor);
                    canvas.drawCircle(pillX[i], centerY, radius, paint);
                } else {                          // 선택되지 않은 pill
                    drawRing(canvas, pillX[i], centerY,
                            radius, innerR,
                            accentColor /*ring*/, Color.WHITE /*hole - 안쪽 원*/);
                }
            }
            //-----------------------------------------------------------------
            // 0번 pill
            int cornerRad = (int)(radius * 0.15);   // 모퉁이 원의 반지름 (px)

            // The 3 px inset is not scaled by density. With radius 116, cornerRad is 17,
            // quarterRadius is 20 and the lower-right hole is 14.
            int ringInsetGap = 3;  // px
            int innerQuarterRadius = cornerRad - ringInsetGap;  // 오른쪽 아래 모퉁이 링 구멍용 반지름

            int quarterRadius      = cornerRad + ringInsetGap; // 중심에서 모퉁이 점까지 거리
            int leftX   = pillX[0] - quarterRadius;                 // pillX[0] 좌우 모서리 점 위치
            int rightX  = pillX[0] + quarterRadius;
            int upperY  = centerY - quarterRadius;
            int lowerY  = centerY + quarterRadius;
            int ringColor = ( 0 == this.selectedIndex ?
                    primaryColor : secondaryColor);
            // The hole is white except on a selected pill under newApi. There it uses
            // secondaryColor, so it contrasts with the white dots.
            int ringColor1 = newApi && 0 == this.selectedIndex ? secondaryColor : Color.WHITE;
            paint.setColor(ringColor);

            // Pill 0 gets filled dots at three corners and a ring at the lower-right corner.
            canvas.drawCircle(leftX, upperY, cornerRad, paint); // 왼쪽 위 모서리
            canvas.drawCircle(rightX, upperY, cornerRad, paint); // 오른쪽 위 모서리
            canvas.drawCircle(leftX, lowerY, cornerRad, paint);  // 왼쪽 아래 모서리
            // 오른쪽 아래 모서리는 빈 사각형 느낌
            drawRing(canvas, rightX, lowerY,
                    cornerRad, innerQuarterRadius,
                    ringColor /*fill*/, ringColor1 /*hole*/);

            //-----------------------------------------------------------------
            // 1번 pill --------------------------------
            //-----------------------------------------------------------------
            ringColor = ( 1 == this.selectedIndex ?
                    primaryColor : secondaryColor );
            paint.setColor(ringColor);

            // Pill 1 reuses upperY and lowerY; only the x positions change, and all four corners
            // are filled.
            leftX = pillX[1] - quarterRadius;
            rightX = pillX[1] + quarterRadius;

            canvas.drawCircle(leftX, upperY, cornerRad, paint);  // ● 왼쪽 위
            canvas.drawCircle(rightX, upperY, cornerRad, paint); // ● 오른쪽 위
            canvas.drawCircle(leftX, lowerY, cornerRad, paint);  // ● 왼쪽 아래
            canvas.drawCircle(rightX, lowerY, cornerRad, paint); // ● 오른쪽 아래

            //-----------------------------------------------------------------
            // 3번 pill --------------------------------
            //-----------------------------------------------------------------
            ringColor = ( 3 == this.selectedIndex ?
                    primaryColor : secondaryColor );
            paint.setColor(ringColor);

            // Pill 3 gets only two diagonal dots, at upper left and lower right.
            rightX = pillX[3] + quarterRadius;
            leftX = pillX[3] - quarterRadius;

            canvas.drawCircle(leftX, upperY, cornerRad, paint);// 왼쪽 위
            canvas.drawCircle(rightX, lowerY, cornerRad, paint); // 오른쪽아래
            //-----------------------------------------------------------------
            // 2번 pill – 4×3 격자
            ringColor = ( 2 == this.selectedIndex ?
                    primaryColor : secondaryColor);
            ringColor1 = newApi && (2 == this.selectedIndex) ? secondaryColor : Color.WHITE;
            paint.setColor(ringColor);

            // Example with radius 116: cellRad is 13 and cellGap is 16. Columns sit at -48, -16,
            // 16 and 48 from the centre and rows at -32, 0 and 32, so the grid is centred. The
            // bottom-right dot is drawn filled in the loop, then drawn over as a ring.
            int  cellRad  = (int)(radius * 0.12);  // 격자 점 반지름
            int  innerC  = cellRad - ringInsetGap;  // 링 구멍 반지름
            int  cellGap  = cellRad + ringInsetGap;  // 칸 간격의 절반

            int[] colsX = new int[4];    // 4열 중심 좌표
            int[] rowsY = new int[3];    // 3행 중심 좌표

            // pill 중심 기준 열 좌표
            colsX[0] = pillX[2] - 3 * cellGap;
            colsX[1] = colsX[0] + 2 * cellGap;
            colsX[2] = colsX[1] + 2 * cellGap;
            colsX[3] = colsX[2] + 2 * cellGap;
            rowsY[0] = centerY - 2 * cellGap;
            rowsY[1] = centerY;
            rowsY[2] = centerY + 2 * cellGap;

            // 3행 모두 4개씩 점 찍기
            for (int ry = 0; ry < 3; ry++) {
                final int cy = rowsY[ry];
                for (int rx = 0; rx < 4; rx++) {
                    final int cx = colsX[rx];
                    canvas.drawCircle(cx, cy, cellRad, paint);
                }
            }
            // 최하단 오른쪽 칸의 링 효과
            drawRing(canvas, colsX[3], rowsY[2],
                    cellRad, innerC,
                    ringColor /*fill*/, ringColor1 /*hole*/);

            //-----------------------------------------------------------------
            final int textY1 = centerY + radius + labelOffset;  // first text row

            // All text uses secondaryColor, and this size stays on the shared Paint.
            paint.setTextSize(textSize);
            paint.setColor(secondaryColor);

            // topLabel is drawn under pills 0 to 2 only.
            for (int i = 0; i < 3; ++i)
                AppUtils.drawMultilineText(canvas, paint, pillX[i], textY1,
                        topLabel);
            final int GAP = labelOffset + gap;
            int textY2 = textY1 + GAP;
            for (int i = 0; i < 3; ++i)
                AppUtils.drawMultilineText(canvas, paint, pillX[i], textY2,
                        pillLabels[i]);
            // The label for pill 3 sits half a gap above the other pill labels. In the example the
            // rows are 304, 355 and 330.
            textY2 -= (int)( 0.5 * GAP );
            AppUtils.drawMultilineText(canvas, paint, pillX[3], textY2, pillLabels[3]);

            // The summary and detail lines are centred on the view width. In the example they fall
            // at 480 and 531.
            int X = (int)(0.5f * width);
            textY2 += (int)( 50 * density );

            AppUtils.drawMultilineText(canvas, paint, X,  textY2, summaryLabel);

            textY2 += GAP;

            AppUtils.drawMultilineText(canvas, paint, X, textY2, detailLabel);

        } catch (Exception ignored) {}
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        // Returning true for every event keeps the view receiving the whole gesture, so the
        // ACTION_UP that triggers handleTouch arrives.
        final int action = event.getActionMasked();
        if( MotionEvent.ACTION_UP == action )
            handleTouch( event.getX(), event.getY() );
        return true;
    }
}
