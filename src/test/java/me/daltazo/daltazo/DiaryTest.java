/*
 * Tests of the diary list of saved days. setUp fills ten days: two four-day periods, day −40 with
 * a field 5 value, a weight and a note, and day −3 with a field 10 string. It also sets
 * "weightpref". Rows are newest first: −3, then −29..−32 at rows 1–4, −40 at row 5 and −57..−60 at
 * rows 6–9. The tests read rows through the adapter, then follow the delete dialog and the round
 * trip to the day screen and back.
 */
package me.daltazo.daltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    @Before
    public void setUp() throws Exception {
        CycleDays.open();
        CycleDays.periods(-60, -32);
        CycleDays.save(-40, 5, 2);
        CycleDays.save(-40, 11, "60.50");
        CycleDays.save(-40, 16, "a walk");
        CycleDays.save(-3, 10, "010000001");
        AppUtils.putPref(RuntimeEnvironment.getApplication(), "weightpref", "1");
    }

    @After
    public void tearDown() {
        CycleDays.close();
    }

    private DiaryActivity open(int dayKey) {
        Intent intent = new Intent().putExtra("xpos", 10).putExtra("ypos", 10);
        // A daykey of 0 is left out, so the diary opens with no target day.
        if (dayKey != 0) intent.putExtra("daykey", dayKey);
        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class, intent).setup().get();
        CycleDays.idle(300);
        return diary;
    }

    private View row(DiaryActivity diary, int position) {
        ListView list = diary.findViewById(ViewIds.diaryList);
        // Passing null as the convert view builds a fresh row each call, so clicks on it affect
        // only that copy.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Joins the text of each entry, followed by '|'. An entry is either a TextView itself or a
     * view whose entryLabel holds the text.
     */
    private String labels(View row) {
        LinearLayout entries = row.findViewById(ViewIds.entryList);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < entries.getChildCount(); i++) {
            View entry = entries.getChildAt(i);
            text.append(entry instanceof TextView ? ((TextView) entry).getText()
                    : ((TextView) entry.findViewById(ViewIds.entryLabel)).getText()).append('|');
        }
        return text.toString();
    }

    // Saved days over more than one month, newest first, one labelled entry per field.
    @Test
    public void listsSavedDaysNewestFirst() {
        DiaryActivity diary = open(0);
        ListView list = diary.findViewById(ViewIds.diaryList);
        // 8 period days + day −40 + day −3 = 10.
        assertEquals(10, list.getAdapter().getCount());
        View first = row(diary, 0);
        assertEquals(CycleCalendar.formatDateOffset(CycleDays.day(-3)),
                ((TextView) first.findViewById(ViewIds.dateText)).getText().toString());
        String symptoms = labels(first);
        assertTrue(symptoms, symptoms.startsWith(LabelResources.getSpecialLabel(1, diary) + "|"));
        // split drops the trailing empty piece, so the field 10 string on day −3 yields two
        // entries.
        assertEquals(2, symptoms.split("\\|").length);
        View mixed = row(diary, 5);
        assertEquals(CycleCalendar.formatDateOffset(CycleDays.day(-40)),
                ((TextView) mixed.findViewById(ViewIds.dateText)).getText().toString());
        // With "weightpref" at 1, the weight shows as "60.50 lb", between the field 5 label and
        // the note.
        assertEquals(LabelResources.getMenuLabel(2, diary) + "|60.50 lb|a walk|", labels(mixed));
        assertEquals(CycleCalendar.formatDateOffset(CycleDays.day(-60)),
                ((TextView) row(diary, 9).findViewById(ViewIds.dateText)).getText().toString());
    }

    // A tap opens the panel; delete asks, removes the period's first day and recalculates.
    @Test
    public void deleteAsksRemovesAndRecalculates() throws Exception {
        DiaryActivity diary = open(0);
        // Row 4 is day −32, the first day of the last period.
        View row = row(diary, 4);
        row.findViewById(ViewIds.entryList).performClick();
        View panel = row.findViewById(ViewIds.rowToggle);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.findViewById(ViewIds.deleteButton).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(ViewIds.dialogMessage);
        assertEquals(diary.getString(StringIds.deleteDayMessage), message.getText().toString());
        CycleDays.confirm();
        assertNull(CycleDays.record(-32));
        assertTrue(CycleCalendar.settingsChanged);
        // With −32 gone, the period's remaining days start at −31.
        assertEquals(CycleDays.day(-31), CycleCalculator.lastCycleStart());
    }

    // Open goes to the day screen; that screen's options come back to the diary scrolled to the day.
    @Test
    public void openGoesToTheDayAndItsOptionsBack() {
        DiaryActivity diary = open(0);
        // Row 5 is day −40.
        View row = row(diary, 5);
        row.findViewById(ViewIds.entryList).performClick();
        row.findViewById(ViewIds.openButton).performClick();
        Intent next = shadowOf(diary).getNextStartedActivity();
        assertEquals(DayActivity.class.getName(), next.getComponent().getClassName());
        int key = CycleDays.day(-40);
        assertEquals(CycleCalculator.dayOfMonth(key), next.getIntExtra("day", 0));
        assertEquals(CycleCalculator.monthOf(key), next.getIntExtra("month", -1));
        assertEquals(CycleCalculator.yearOf(key), next.getIntExtra("year", 0));
        DayActivity day = Robolectric.buildActivity(DayActivity.class, next).setup().get();
        CycleDays.idle(500);
        day.findViewById(R.id.bar_options).performClick();
        Intent back = shadowOf(day).getNextStartedActivity();
        assertEquals(key, back.getIntExtra("daykey", 0));
        DiaryActivity scrolled = Robolectric.buildActivity(DiaryActivity.class, back).setup().get();
        // getCurrentWeek reports 5, the row of day −40 that the daykey pointed to.
        assertEquals(5, scrolled.adapter.getCurrentWeek());
    }
}
