package me.daltazo.daltazo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import java.time.Duration;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

// Test data for the diary, history, pregnancy and tips screens: days saved as the day screen saves them.
class CycleDays {

    static void open() {
        CycleDatabase.database = null;
        CycleDatabase.initDatabase(Robolectric.buildActivity(Activity.class).create().get());
        CycleCalculator.resetToday();
        CycleCalculator.recalculate(true);
        CycleCalendar.settingsChanged = false;
    }

    static void close() {
        CycleDatabase.closeDatabase();
        CycleDatabase.database = null;
    }

    static int day(int offset) {
        return CycleCalculator.addDays(CycleCalculator.today(), offset);
    }

    static JSONArray record(int offset) throws Exception {
        JSONArray rows = CycleDatabase.getDayRecord(day(offset));
        return rows.length() == 1 ? rows.getJSONArray(0) : null;
    }

    static void save(int offset, int field, Object value) throws Exception {
        JSONArray record = record(offset) != null ? record(offset) : CycleDatabase.createEmptyDay(day(offset));
        record.put(field, value);
        CycleDatabase.saveDay(record, day(offset), true);
    }

    // Periods of four days starting on the given offsets, then the recalculation the day screen runs.
    static void periods(int... starts) throws Exception {
        for (int start : starts) {
            for (int i = 0; i < 4; i++) save(start + i, 1, 1);
        }
        CycleCalculator.recalculate(true);
    }

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Presses OK in the confirm dialog shown last.
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ViewIds.dialogOkButton).performClick();
        idle(500);
    }
}
