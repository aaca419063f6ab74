/*
 * Tests of the cycle tips screen, opened with the position extras the calendar supplies. Each test
 * saves days through CycleDays on a freshly opened database, then reads the screen's text views.
 * The screen shows one of two layouts: lengths, advice and a tip with a share action for regular
 * cycles, or a pregnancy summary when a positive test is on record.
 */
package me.daltazo.daltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CycleTipsTest {

    @Before
    public void setUp() {
        CycleDays.open();
    }

    @After
    public void tearDown() {
        CycleDays.close();
    }

    // As the calendar's tips button opens it.
    private CycleActivity open() {
        Intent intent = new Intent().putExtra("xpos", 10).putExtra("ypos", 10);
        return Robolectric.buildActivity(CycleActivity.class, intent).setup().get();
    }

    private String text(CycleActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The formatted date of a day offset from today, as the screen prints it.
     */
    private String date(int offset) {
        return CycleCalendar.formatDateOffset(CycleDays.day(offset));
    }

    // Cycle and period length, advice with the forecast, a tip with its own footer; share.
    @Test
    public void lengthsAdviceTipAndShare() throws Exception {
        // The last start is −32, and −32 + 28 = −4, not more than four days past, so the advice
        // stays regular. The forecast shown is −4 + 28 = 24 through 27, a four-day period.
        CycleDays.periods(-88, -60, -32);
        CycleActivity screen = open();
        assertEquals("28 Days", text(screen, ViewIds.cycleLength));
        assertEquals("4 Days", text(screen, ViewIds.periodLength));
        String result = text(screen, ViewIds.result);
        assertTrue(result, result.contains("Your cycle looks regular.\n"));
        assertTrue(result, result.contains("Next period forecast: " + date(24) + " - " + date(27)));
        String tip = text(screen, ViewIds.tip);
        boolean paired = false;
        // The tip must match one of the 32 tip/footer pairs. Their string ids are static int
        // fields of Texts, read by reflection; a missing tipN or tipFooterN field throws.
        for (int i = 1; i <= 32; i++) {
            String pair = "\n" + screen.getString(Texts.class.getField("tip" + i).getInt(null)) + "\n\n"
                    + screen.getString(Texts.class.getField("tipFooter" + i).getInt(null)) + "\n";
            paired |= tip.equals(pair);
        }
        assertTrue(tip, paired);
        assertFalse(screen.findViewById(ViewIds.summary).isShown());
        ((ViewGroup) screen.findViewById(ViewIds.tipActions)).getChildAt(0).performClick();
        // Tapping the first tip action starts a chooser that wraps the store link.
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=me.daltazo.daltazo",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    // More than four days past the usual cycle: the last start and the late-period advice.
    @Test
    public void latePeriodAdvice() throws Exception {
        // −44 + 28 = −16, sixteen days past the expected start.
        CycleDays.periods(-100, -72, -44);
        CycleActivity screen = open();
        assertTrue(text(screen, ViewIds.result).contains(
                screen.getString(Texts.firstStart) + " " + date(-44) + ".\n" + screen.getString(Texts.advice)));
        assertEquals("\n" + screen.getString(Texts.lateAdvice) + "\n", text(screen, ViewIds.tip));
    }

    // An ongoing pregnancy shows its summary instead, with advice once notes are written.
    @Test
    public void pregnancySummary() throws Exception {
        // A positive test (field 4 = 1) ten days ago, plus a note (field 16) five days ago.
        CycleDays.save(-10, 4, 1);
        CycleDays.save(-5, 16, "tired");
        CycleDays.periods(-60, -32);
        CycleActivity screen = open();
        assertEquals(View.GONE, screen.findViewById(ViewIds.content).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.summary).getVisibility());
        assertEquals(date(0), text(screen, ViewIds.summaryDate));
        assertEquals("Start : " + date(-32) + " ( last period )", text(screen, ViewIds.startDate));
        // 32 days since the −32 start, which is 4 full weeks and so week 5. The due date is −32 +
        // 280 = 248.
        assertEquals("Days : 32", text(screen, ViewIds.day));
        assertEquals("Week : 5", text(screen, ViewIds.week));
        assertEquals("Due date : " + date(248), text(screen, ViewIds.dueDate));
        assertFalse(text(screen, ViewIds.summaryTip).isEmpty());
    }
}
