/*
 * Tests of the history screen. setUp saves a positive pregnancy test on day −10 and periods
 * starting on days −88, −60 and −32. The list then has four rows, newest first: the pregnancy gap
 * from −10 to today, the cycle from −32 cut short at −10, and two 28-day cycles. Tapping a row's
 * chart opens a detail dialog. The graph button switches every chart between normal and compact
 * bars.
 */
package me.daltazo.daltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private HistoryActivity history;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        CycleDays.open();
        CycleDays.save(-10, 4, 1);
        CycleDays.periods(-88, -60, -32);
        history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        CycleDays.idle(300);
        list = history.findViewById(ViewIds.historyList);
    }

    @After
    public void tearDown() {
        CycleDays.close();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Dialog tap(View row) {
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at (5, 5) sent straight to the chart's onTouchEvent stands for a tap.
        // The test then takes the dialog shown last.
        row.findViewById(ViewIds.historyChart).onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        return ShadowDialog.getLatestDialog();
    }

    private String date(int offset) {
        return CycleCalendar.formatDateOffset(CycleDays.day(offset));
    }

    // One row per cycle, newest first, and a row for the pregnancy that cut the last cycle short.
    @Test
    public void rowsForCyclesAndPregnancyWithTheirDialogs() {
        ListAdapter adapter = list.getAdapter();
        assertEquals(4, adapter.getCount());
        View gap = adapter.getView(0, null, list);
        assertEquals(date(-10) + " - " + date(0), text(gap, ViewIds.historyTitle));
        // From −10 to today is 10 days, and from −32 to −10 is 22.
        assertEquals("Length: 10", text(gap, ViewIds.historySubtitle));
        assertEquals("Length: 22", text(adapter.getView(1, null, list), ViewIds.historySubtitle));
        // Pregnancy counted from the last period start, as the default reference.
        Dialog pregnancy = tap(gap);
        // 32 days from the −32 start is 4 full weeks, so week 5 of 40.
        assertEquals("WEEK 5 / 40", text(pregnancy.getWindow().getDecorView(), ViewIds.dialogLine1));
        assertEquals("32 days", text(pregnancy.getWindow().getDecorView(), ViewIds.dialogLine2));
        View cycle = adapter.getView(2, null, list);
        assertEquals(date(-60) + " - " + date(-32), text(cycle, ViewIds.historyTitle));
        View detail = tap(cycle).getWindow().getDecorView();
        assertEquals(date(-60) + " - " + date(-32), text(detail, ViewIds.dialogTitle));
        assertEquals("Period: 4 days", text(detail, ViewIds.dialogLine2));
        assertEquals("Length: 28 days", text(detail, ViewIds.dialogLine3));
    }

    // The graph button toggles the compact (right-aligned) bars.
    @Test
    public void graphButtonTogglesCompactBars() throws Exception {
        // The compact mode is read from the chart's private field by reflection.
        Field compact = HistoryView.class.getDeclaredField("rightToLeft");
        compact.setAccessible(true);
        // A fresh row is built after each click, so the field shows the mode currently applied,
        // and each click flips it.
        assertFalse(compact.getBoolean(list.getAdapter().getView(1, null, list).findViewById(ViewIds.historyChart)));
        history.findViewById(ViewIds.graphButton).performClick();
        assertTrue(compact.getBoolean(list.getAdapter().getView(1, null, list).findViewById(ViewIds.historyChart)));
        history.findViewById(ViewIds.graphButton).performClick();
        assertFalse(compact.getBoolean(list.getAdapter().getView(1, null, list).findViewById(ViewIds.historyChart)));
    }
}
