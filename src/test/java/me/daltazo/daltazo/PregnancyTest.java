/*
 * Checks the pregnancy screens against a day store that CycleDays opens before each test and
 * closes after it. openOngoing seeds a record ten days back and two period starts, then starts
 * PregnancyActivity with today's key, a label and that record's day, the way the day screen opens
 * it. The tests click options and buttons, answer confirm dialogs through CycleDays.confirm, and
 * then read back stored records, the pref_preg_start preference, the shown texts and
 * CycleCalculator's ranges and markers. The last test builds OldPregnancyActivity from a start and
 * end day and checks what delete clears and the result the screen returns.
 */
package me.daltazo.daltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PregnancyTest {

    @Before
    public void setUp() throws Exception {
        CycleDays.open();
    }

    @After
    public void tearDown() {
        CycleDays.close();
    }

    // As the day screen opens it for an ongoing pregnancy: the day, its label and the open marker's date.
    private PregnancyActivity openOngoing() throws Exception {
        // Column 4 of the record ten days back is set to 1; period starts are at offsets -60 and
        // -32, so -32 is the last one.
        CycleDays.save(-10, 4, 1);
        CycleDays.periods(-60, -32);
        // The extras are daykey for the day opened, day for its shown label and start for the open
        // marker's day.
        Intent intent = new Intent().putExtra("daykey", CycleDays.day(0)).putExtra("day", "Today")
                .putExtra("start", CycleDays.day(-10));
        return Robolectric.buildActivity(PregnancyActivity.class, intent).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertShown(Activity screen, int days, String weeks, int due) {
        // Compares the three texts exactly, prefixes and spacing included, with the due date
        // formatted by CycleCalendar.formatDateOffset.
        assertEquals("Days : " + days, text(screen, ViewIds.ageDaysText));
        assertEquals("Week : " + weeks, text(screen, ViewIds.ageWeeksText));
        assertEquals("Due date : " + CycleCalendar.formatDateOffset(CycleDays.day(due)), text(screen, ViewIds.dateText));
    }

    // The reference choice: last period start (default), own day and estimated ovulation, each saved.
    @Test
    public void referenceChoiceIsSavedAndGivesDaysWeeksAndDueDate() throws Exception {
        PregnancyActivity screen = openOngoing();
        assertEquals("Today", text(screen, ViewIds.dayTitle));
        // The default counts from the last period start 32 days back: 32 days, week 32/7+1 = 5 of
        // 40, and a due date 248 days ahead, which is 280 days after that start.
        assertShown(screen, 32, "5 / 40", 248);
        screen.findViewById(ViewIds.optionMyDay).performClick();
        assertEquals("3", AppUtils.getPref(screen, "pref_preg_start"));
        // Counting from the marker day ten days back stores "3": 10 days, week 10/7+1 = 2 with no
        // total, and a due date 256 days ahead, which is 266 days after that day.
        assertShown(screen, 10, "2", 256);
        screen.findViewById(ViewIds.optionFertile).performClick();
        assertEquals("2", AppUtils.getPref(screen, "pref_preg_start"));
        // ovulation is the estimate's offset from today, negative for a past day. If the estimate
        // lay 18 days back, the screen would show 18 days, week 18/7+1 = 3 of 38 and a due date
        // 248 days ahead, 266 days after ovulation.
        int ovulation = -CycleCalculator.daysBetween(CycleCalculator.estimateOvulation(CycleDays.day(-32)), CycleDays.day(0));
        assertShown(screen, -ovulation, (-ovulation / 7 + 1) + " / 38", ovulation + 266);
    }

    // The start button asks, then marks the begin on the open marker's day and the end on this day.
    @Test
    public void startMarksBeginAndEnd() throws Exception {
        PregnancyActivity screen = openOngoing();
        screen.findViewById(ViewIds.startButton).performClick();
        // The dialog text is the confirm string, then a space, the day label, a space and "? ".
        assertEquals(screen.getString(AppResourceIds.confirmStartMessage) + " Today ? ",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.dialogMessage)).getText().toString());
        CycleDays.confirm();
        // After confirming, column 4 reads 3 on the marker day and 4 on today, and no range
        // contains today any more.
        assertEquals(3, CycleDays.record(-10).getInt(4));
        assertEquals(4, CycleDays.record(0).getInt(4));
        assertNull(CycleCalculator.rangeContaining(CycleDays.day(0)));
        assertTrue(screen.isFinishing());
    }

    // Deleting the pregnancy clears its open marker.
    @Test
    public void trashDeletesThePregnancy() throws Exception {
        PregnancyActivity screen = openOngoing();
        screen.findViewById(ViewIds.trashButton).performClick();
        CycleDays.confirm();
        // The whole record ten days back is removed, not just its column.
        assertNull(CycleDays.record(-10));
        assertNull(CycleCalculator.rangeContaining(CycleDays.day(0)));
        assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());
        assertTrue(CycleCalendar.settingsChanged);
    }

    // An ended pregnancy: first and last day shown; delete clears both markers and the bleeding between.
    @Test
    public void endedPregnancyDeleteClearsMarkersAndBleeding() throws Exception {
        // Seeds an ended pregnancy: column 4 is 3 at -100 and 4 at -20; the record at -50 has
        // columns 9 and 5 set; a period follows at -16.
        CycleDays.save(-100, 4, 3);
        CycleDays.save(-50, 9, 1);
        CycleDays.save(-50, 5, 2);
        CycleDays.save(-20, 4, 4);
        CycleDays.periods(-16);
        Intent intent = new Intent().putExtra("start", CycleDays.day(-100)).putExtra("end", CycleDays.day(-20));
        OldPregnancyActivity screen = Robolectric.buildActivity(OldPregnancyActivity.class, intent).setup().get();
        assertEquals("First day - " + CycleCalendar.formatDateOffset(CycleDays.day(-100)), text(screen, ViewIds.startLabel));
        assertEquals("Last day - " + CycleCalendar.formatDateOffset(CycleDays.day(-20)), text(screen, ViewIds.endLabel));
        screen.findViewById(ViewIds.trashButton).performClick();
        CycleDays.confirm();
        assertNull(CycleDays.record(-100));
        assertNull(CycleDays.record(-20));
        // The record between the markers stays, but its column 9 is reset to -1.
        assertEquals(-1, CycleDays.record(-50).getInt(9));
        assertEquals(0, CycleCalculator.getMarkers().length());
        assertTrue(screen.isFinishing());
        // The screen finishes with RESULT_OK and result data "2" for the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("2", shadowOf(screen).getResultIntent().getDataString());
    }
}
