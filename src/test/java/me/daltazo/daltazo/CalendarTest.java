/*
 * Each test first opens a fresh database through a bare activity and recomputes cycle state for
 * today. It then builds the calendar, day, number, note and mood screens with Robolectric and acts
 * on them through clicks, touches and activity results. Results between screens are passed by
 * hand: the test takes the intent a screen started for result, builds the target activity from it,
 * and returns that activity's result code and intent with receiveResult. Assertions read stored
 * day records by index, the month view's dayTypes array, preferences, toasts and the latest
 * dialog. The database handle is static, so it is closed and nulled after every test.
 */
package me.daltazo.daltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Month calendar, day log, number entry, day note and mood icon sets, each driven through its
 * screen the way the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * A bare activity used only as a context, for opening the database and for writing preferences
     * before screens are built.
     */
    Activity main;

    /** The database is opened by the main screen before the calendar, as in the app. */
    @Before
    public void openDatabase() {
        // Only create is run; a created activity is enough to serve as a context.
        main = Robolectric.buildActivity(Activity.class).create().get();
        CycleDatabase.database = null;
        CycleDatabase.initDatabase(main);
        // Today is reset before recalculating, so the empty database is evaluated against the
        // current date for this test.
        CycleCalculator.resetToday();
        CycleCalculator.recalculate(true);
    }

    @After
    public void closeDatabase() {
        // Closed and then nulled, so the next test's initDatabase opens a new handle instead of
        // reusing this one.
        CycleDatabase.closeDatabase();
        CycleDatabase.database = null;
    }

    static void idle(long ms) {
        // Advances the main looper's virtual clock by ms and runs the tasks that fall due, which
        // lets delayed posts such as a screen closing after a back press finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void tap(View v, float x, float y) {
        // A down and an up at the same point with zero event times, enough for views that act on
        // the up event.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Draws a picker, which places its circles, then taps it at fractions of its width. */
    static void tapDrawn(View v, float fx, float fy) {
        // Drawing into an off-screen bitmap of the view's size makes the view lay out its circles
        // first. Both tap coordinates scale by the width, so on a 400 px wide view (1/8, 1/8) taps
        // at (50, 50).
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(v, v.getWidth() * fx, v.getWidth() * fy);
    }

    /** The month page the calendar list shows for the current month. */
    static MonthView currentMonth(Activity calendar) {
        ListView list = calendar.findViewById(R.id.month_list);
        // absoluteMonth is the list position of the current month; subtracting the first visible
        // position turns it into a child index.
        int pos = CycleCalendar.getCurrentMonth().absoluteMonth;
        return list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(R.id.month_view);
    }

    /** Opens a day screen the way the calendar's day tap does, for day offset days from today. */
    static ActivityController<DayActivity> openDay(int offset) {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based and is passed unchanged; day, month and year mirror the
        // extras the calendar's tap puts into its intent.
        c.add(Calendar.DATE, offset);
        Intent intent = new Intent()
                .putExtra("day", c.get(Calendar.DATE)).putExtra("month", c.get(Calendar.MONTH))
                .putExtra("year", c.get(Calendar.YEAR));
        ActivityController<DayActivity> day = Robolectric.buildActivity(DayActivity.class, intent).setup();
        // Gives the new day screen time to run its posted work before the test touches it.
        idle(300);
        return day;
    }

    /** Types text into a picker's field, as a user does. */
    static void typeInto(android.widget.NumberPicker picker, String text) {
        ((EditText) picker.findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"))).setText(text);
    }

    static JSONArray storedToday() throws Exception {
        // Returns the first row of today's record; getJSONArray throws if nothing is stored for
        // today.
        return CycleDatabase.getDayRecord(CycleCalculator.today()).getJSONArray(0);
    }

    @Test
    public void periodLoggedOnDayScreenIsMarkedInCalendar() throws Exception {
        ActivityController<CalendarActivity> cal = Robolectric.buildActivity(CalendarActivity.class).setup();
        idle(500);
        MonthView month = currentMonth(cal.get());
        // The selected day of the current month is used as today's day number; dayTypes is
        // zero-based, so day d is at index d - 1.
        int today = CycleCalendar.getCurrentMonth().selected;
        // -1 marks a day with nothing logged.
        assertEquals(-1, month.dayTypes[today - 1]);

        // Cells run across rows of seven after firstColumn leading blanks; with firstColumn 3 and
        // today 10, cell 12 is row 1, column 5, and the tap hits its centre, as cells are cw wide
        // and cw tall.
        int cell = month.firstColumn + today - 1;
        int cw = month.cellWidth;
        tap(month, (cell % 7) * cw + cw / 2f, (cell / 7) * cw + cw / 2f);
        ShadowActivity.IntentForResult opened = shadowOf(cal.get()).getNextStartedActivityForResult();
        // The calendar opens the day screen with request code 0, and the intent carries today's
        // day number.
        assertEquals(0, opened.requestCode);
        assertEquals(DayActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(today, opened.intent.getIntExtra("day", 0));

        // The calendar is paused and stopped, as when another screen covers it.
        cal.pause().stop();
        ActivityController<DayActivity> day = Robolectric.buildActivity(DayActivity.class, opened.intent).setup();
        idle(300);
        day.get().findViewById(R.id.bleeding_tap).performClick();
        idle(500);
        tapDrawn(day.get().findViewById(R.id.bleeding_view), 1 / 8f, 1 / 8f);   // the first circle
        assertEquals(View.VISIBLE, day.get().findViewById(R.id.day_icon).getVisibility());

        // Back press saves the edit and finishes the screen after a delay, hence the idle before
        // the check.
        day.get().onBackPressed();
        idle(500);
        assertTrue(day.get().isFinishing());
        day.pause();
        // The first bleeding circle is stored as 0 at index 1.
        assertEquals(0, storedToday().getInt(1));

        // Restart, deliver the result, then resume, in the order the platform uses for an activity
        // coming back with a result.
        cal.restart();
        shadowOf(cal.get()).receiveResult(opened.intent, shadowOf(day.get()).getResultCode(),
                shadowOf(day.get()).getResultIntent());
        cal.resume();
        day.stop().destroy();
        idle(500);
        // The month view is fetched again, since the list may have rebuilt its pages after the
        // result.
        assertEquals(5, currentMonth(cal.get()).dayTypes[today - 1]);
        assertEquals(cal.get().getString(R.string.cycle_day_label) + " 1",   // the header's cycle day
                ((TextView) cal.get().findViewById(R.id.status_text)).getText().toString());
    }

    @Test
    public void spottingKeepsTheFertileMarkOutsideAPillRange() throws Exception {
        CycleDays.periods(-14);
        CycleDays.save(0, 1, 3);   // spotting, the fourth bleeding circle
        int today = CycleCalendar.getCurrentMonth().selected;
        CalendarActivity cal = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        idle(500);
        assertEquals(8, currentMonth(cal).dayTypes[today - 1]);   // estimated fertile
        CycleDays.save(-14, 8, 2);   // a 91-day pill pack, whose range holds today
        CycleCalculator.recalculate(true);   // as the day screen does for a pill change
        // A new calendar is built so it reads the recalculated state, not the earlier marks.
        cal = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        idle(500);
        assertEquals(3, currentMonth(cal).dayTypes[today - 1]);
    }

    @Test
    public void toolbarOpensDiaryTipsHistoryAndInfo() {
        CalendarActivity cal = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        // Parallel arrays: button i must open screen i; each check consumes the started intent, so
        // the next one sees only the next start.
        int[] buttons = {R.id.diary_button, R.id.tips_button, R.id.history_button, R.id.info_button};
        Class<?>[] screens = {DiaryActivity.class, CycleActivity.class, HistoryActivity.class, InfoActivity.class};
        for (int i = 0; i < 4; i++) {
            cal.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(cal).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void trashDeletesTheDayAndOptionsOpenTheDiary() throws Exception {
        int today = CycleCalculator.today();
        // put returns the array itself, so this stores a day with index 1 set to 2, saved with
        // false.
        CycleDatabase.saveDay(CycleDatabase.createEmptyDay(today).put(1, 2), today, false);
        ActivityController<DayActivity> screen = openDay(0);
        DayActivity day = screen.get();
        day.findViewById(R.id.bar_options).performClick();
        Intent diary = shadowOf(day).getNextStartedActivity();
        assertEquals(DiaryActivity.class.getName(), diary.getComponent().getClassName());
        // The diary gets today's day key as "daykey".
        assertEquals(today, diary.getIntExtra("daykey", 0));

        day.findViewById(R.id.bleeding_tap).performClick();   // an edit, then the delete
        idle(500);
        tapDrawn(day.findViewById(R.id.bleeding_view), 1 / 8f, 1 / 8f);
        day.findViewById(R.id.bar_trash).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, ask.findViewById(R.id.no_btn).getVisibility());   // the user can say no
        ask.findViewById(R.id.yes_btn).performClick();
        // The delete takes effect as soon as yes is pressed, and a toast confirms it.
        assertEquals(0, CycleDatabase.getDayRecord(today).length());
        assertEquals(day.getString(R.string.cycles_deleted), ShadowToast.getTextOfLatestToast());

        idle(500);   // the screen leaves without saving the edit back
        screen.pause();
        // Pausing afterwards must not write the day back.
        assertEquals(0, CycleDatabase.getDayRecord(today).length());
    }

    @Test
    public void positiveOvulationTestAsksAndCancelWithdrawsIt() {
        AppUtils.putPref(main, "prefs_ovutest", "1");   // switched on in the settings
        DayActivity day = openDay(0).get();
        day.findViewById(R.id.ovutest_tap).performClick();
        idle(500);
        tapDrawn(day.findViewById(R.id.ovutest_view), 3 / 8f, 1 / 8f);   // the positive circle
        assertEquals(View.VISIBLE, day.findViewById(R.id.ovulation_image).getVisibility());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(day.getString(R.string.pregtest_notice),   // no cycle logged yet
                ((TextView) ask.findViewById(R.id.message)).getText().toString());
        // Choosing no withdraws the result: the icon is hidden and index 3 goes back to -1.
        ask.findViewById(R.id.no_btn).performClick();
        assertEquals(View.INVISIBLE, day.findViewById(R.id.ovulation_image).getVisibility());
        assertEquals(-1, CycleDatabase.getIntAt(day.dayData, 3));
    }

    @Test
    public void futureDayIsLocked() {
        // Two days ahead, so the day lies in the future.
        DayActivity day = openDay(2).get();
        // The picker is hidden from the start, and tapping only shows a toast.
        assertEquals(View.GONE, day.findViewById(R.id.bleeding_picker).getVisibility());
        day.findViewById(R.id.bleeding_tap).performClick();
        idle(100);
        assertEquals(day.getString(R.string.cycles_no_edits), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void numberEntryReturnsToDayAndSwitchesUnits() throws Exception {
        ActivityController<DayActivity> day = openDay(0);
        day.get().findViewById(R.id.temperature_picker).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(day.get()).getNextStartedActivityForResult();
        assertEquals(1, opened.requestCode);   // pounds in a US locale
        ViposNumberPicker picker = Robolectric.buildActivity(ViposNumberPicker.class, opened.intent).setup().get();
        typeInto(picker.integerPicker, "95");   // fewer digits than the 120 shown
        typeInto(picker.fractionPicker, "5");
        // The toggle stores "weightpref" as "2" and retitles the picker with the kilogram label in
        // upper case.
        picker.findViewById(R.id.unit_toggle_layout).performClick();
        assertEquals("2", AppUtils.getPref(picker, "weightpref"));
        assertEquals(AppUtils.toUpperCaseLocale(picker.getString(R.string.weight_kilograms_label)),
                ((TextView) picker.findViewById(R.id.picker_title)).getText().toString());
        picker.findViewById(R.id.picker_ok_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(day.get()).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Integer part 95 and fraction field 5 come back stored at index 11 as the string "95.05".
        assertEquals("95.05", storedToday().getString(11));

        day.get().findViewById(R.id.temperature_picker).performClick();
        opened = shadowOf(day.get()).getNextStartedActivityForResult();
        assertEquals(2, opened.requestCode);   // the switch is kept
        picker = Robolectric.buildActivity(ViposNumberPicker.class, opened.intent).setup().get();
        // The picker reopens at the stored integer part, 95.
        assertEquals(95, picker.integerPicker.getValue());
        picker.findViewById(R.id.picker_cancel_button).performClick();
        // A cancel passes no data back; afterwards no record for today is left.
        shadowOf(day.get()).receiveResult(opened.intent, shadowOf(picker).getResultCode(), null);
        assertEquals(0, CycleDatabase.getDayRecord(CycleCalculator.today()).length());   // nothing left
    }

    @Test
    public void dayNoteIsSavedAndAnEmptyNoteRefused() throws Exception {
        ActivityController<DayActivity> day = openDay(0);
        day.get().findViewById(R.id.write_picker).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(day.get()).getNextStartedActivityForResult();
        // The note screen is opened with request code 100.
        assertEquals(100, opened.requestCode);
        WriteActivity write = Robolectric.buildActivity(WriteActivity.class, opened.intent).setup().get();
        // Saving an empty note only shows a toast and keeps the screen open.
        write.findViewById(R.id.save_note_button).performClick();
        assertEquals(write.getString(R.string.empty_note_message), ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());

        ((EditText) write.findViewById(R.id.note_edit_text)).setText("slept well");
        write.findViewById(R.id.save_note_button).performClick();
        assertTrue(write.isFinishing());
        // The note screen's result is returned to the day screen by hand, which stores the text at
        // index 16.
        shadowOf(day.get()).receiveResult(opened.intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        assertEquals("slept well", storedToday().getString(16));

        // Reopened with the same intent; clearing the note and going back returns result code 1,
        // the value of Activity.RESULT_FIRST_USER rather than RESULT_OK.
        write = Robolectric.buildActivity(WriteActivity.class, opened.intent).setup().get();
        write.findViewById(R.id.clear_note_button).performClick();
        write.onBackPressed();
        idle(500);
        assertEquals(1, shadowOf(write).getResultCode());
    }

    @Test
    public void lockedMoodSetNeedsCoins() {
        Intent intent = new Intent().putExtra("xpos", 10).putExtra("ypos", 10);
        MoodPickerActivity picker = Robolectric.buildActivity(MoodPickerActivity.class, intent).setup().get();
        View sets = picker.findViewById(R.id.mood_picker_view);
        int w = sets.getWidth();
        assertTrue(sets.getHeight() > 0);   // the sets are shown
        tap(sets, w * 3 / 4f, w / 4f);   // set 1, locked
        Dialog unlock = ShadowDialog.getLatestDialog();
        unlock.findViewById(R.id.unlock_button).performClick();
        assertEquals(CoinsActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        // Going to the coins screen closes the picker, and without coins no "moodlocks" value is
        // stored.
        assertTrue(picker.isFinishing());
        assertNull(AppUtils.getPref(picker, "moodlocks"));

        // With 100 coins, unlocking set 1 leaves 50 and stores "moodlocks" as "001111".
        AppUtils.putPref(picker, "coins", "100");
        picker = Robolectric.buildActivity(MoodPickerActivity.class, intent).setup().get();
        sets = picker.findViewById(R.id.mood_picker_view);
        tap(sets, w * 3 / 4f, w / 4f);
        ShadowDialog.getLatestDialog().findViewById(R.id.unlock_button).performClick();
        assertEquals("001111", AppUtils.getPref(picker, "moodlocks"));
        assertEquals(50, CoinsActivity.getCoins(picker));
        picker.onBackPressed();
        idle(500);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Leaving with back returns RESULT_OK and the data string "1", the set that was unlocked.
        assertEquals("1", shadowOf(picker).getResultIntent().getDataString());
    }
}
