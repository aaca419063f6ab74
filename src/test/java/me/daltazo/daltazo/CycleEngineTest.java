/*
 * Tests of the cycle engine through the same calls the day screen makes. Each test writes day
 * records with CycleDatabase, runs CycleCalculator.recalculate and checks the statistics,
 * forecasts and ranges it derives. The database is a static shared across tests. It is reset and
 * reopened before each test and closed after, and today is re-read each time, so every day offset
 * is relative to the run date.
 */
package me.daltazo.daltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The cycle engine as the day screen drives it: days saved through CycleDatabase, then recalculate.
@RunWith(RobolectricTestRunner.class)
public class CycleEngineTest {
    private Activity activity;
    private int today;

    @Before
    public void openDatabase() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // Clears the static handle a previous test left behind before initDatabase runs.
        CycleDatabase.database = null;
        CycleDatabase.initDatabase(activity);
        // today() must be reset first, or the offsets would use a date cached by an earlier test.
        CycleCalculator.resetToday();
        today = CycleCalculator.today();
    }

    @After
    public void closeDatabase() {
        CycleDatabase.closeDatabase();
        CycleDatabase.database = null;
    }

    private int day(int offset) {
        return CycleCalculator.addDays(today, offset);
    }

    /**
     * Read-modify-write of one field. The stored record is reused only when getDayRecord returns
     * exactly one row; otherwise an empty day is created for the key.
     */
    private void save(int key, int field, int value) throws Exception {
        JSONArray record = CycleDatabase.getDayRecord(key).length() == 1
                ? CycleDatabase.getDayRecord(key).getJSONArray(0) : CycleDatabase.createEmptyDay(key);
        record.put(field, value);
        CycleDatabase.saveDay(record, key, true);
    }

    // Three periods of four days, 28 days apart; the last one started 24 days ago.
    private void saveThreePeriods() throws Exception {
        // Periods span days −80..−77, −52..−49 and −24..−21, with field 1 set to 1 on each day.
        for (int start : new int[] {-80, -52, -24}) {
            for (int i = 0; i < 4; i++) save(day(start + i), 1, 1);
        }
        CycleCalculator.recalculate(true);
    }

    @Test
    public void threeMonthsOfPeriodsGiveCycleForecastAndFertileDays() throws Exception {
        saveThreePeriods();
        assertEquals(28, CycleCalculator.getStat(CycleCalculator.IDX_CYCLE_LENGTH));
        assertEquals(4, CycleCalculator.getStat(CycleCalculator.IDX_PERIOD_LENGTH));
        // The last start plus the cycle: −24 + 28 = 4.
        assertEquals(day(4), CycleCalculator.nextPeriodPrediction());
        // Fertile window of the next cycle: ovulation 14 days before the forecast start (day 18),
        // four days before it and one after, with the ovulation day marked 6.
        assertEquals(day(14), CycleCalculator.nextPredictionDate());
        // The period after next falls on day 32 (4 + 28), so ovulation is day 18 (32 − 14) and the
        // window runs from 14 to 19.
        JSONArray fertile = CycleCalculator.predictionsBetween(day(14), day(20));
        assertEquals(6, fertile.length());
        assertEquals(day(18), fertile.getJSONArray(4).getInt(CycleCalculator.IDX_PREDICTION_DATE));
        assertEquals(6, fertile.getJSONArray(4).getInt(CycleCalculator.IDX_PREDICTION_VALUE));
    }

    @Test
    public void uploadWhenLoggedInKeepsTheNoteOfTheSavedRecord() throws Exception {
        // A session id puts saveDay on its logged-in path. The URL points at port 9 on the local
        // host, so that upload never leaves the machine.
        AppUtils.putPref(activity, "loginsid", "session1");
        ApiConstants.appUrl = "http://127.0.0.1:9/app.php?ac=";
        JSONArray record = CycleDatabase.createEmptyDay(today);
        record.put(16, "a note");
        CycleDatabase.saveDay(record, today, true);
        // Both the record that was passed in and the stored copy must still hold the note after
        // the save.
        assertEquals("a note", record.getString(16));
        assertEquals("a note", CycleDatabase.getDayRecord(today).getJSONArray(0).getString(16));
    }

    @Test
    public void pillRangeOnlyForTheExtendedPack() throws Exception {
        saveThreePeriods();
        // Field 8 set to 1 on the first day of the last period leaves the cycle length at 28.
        save(day(-24), 8, 1);
        CycleCalculator.recalculate(true);
        assertEquals(28, CycleCalculator.getStat(CycleCalculator.IDX_CYCLE_LENGTH));
        save(day(-20), 8, 2);
        CycleCalculator.recalculate(true);
        // With field 8 set to 2 on day −20, the cycle reads 91. dayInRange counts from 1, so day
        // −20 is day 1 and today is day 21.
        assertEquals(91, CycleCalculator.getStat(CycleCalculator.IDX_CYCLE_LENGTH));
        assertEquals(21, CycleCalculator.dayInRange(today));
    }

    @Test
    public void positivePregtestOpensAPregnancy() throws Exception {
        saveThreePeriods();
        // Field 4 set to 2 on the period start opens no range around today.
        save(day(-24), 4, 2);
        CycleCalculator.recalculate(true);
        assertNull(CycleCalculator.rangeContaining(today));
        // Field 4 set to 1 three days ago opens a range starting on that day. Its end is 0,
        // meaning still open.
        save(day(-3), 4, 1);
        CycleCalculator.recalculate(true);
        JSONArray pregnancy = CycleCalculator.rangeContaining(today);
        assertNotNull(pregnancy);
        assertEquals(day(-3), pregnancy.getInt(CycleCalculator.startIndex));
        assertEquals(0, pregnancy.getInt(CycleCalculator.endIndex));
    }

    @Test
    public void deletedPeriodDaysLeaveTheCycle() throws Exception {
        saveThreePeriods();
        for (int i = 0; i < 4; i++) {
            JSONArray record = CycleDatabase.getDayRecord(day(-24 + i)).getJSONArray(0);
            assertTrue(CycleDatabase.isFlaggedDay(record));
            // Each of the four days is flagged before deletion, and deleteDay reports success for
            // each one.
            assertTrue(CycleDatabase.deleteDay(day(-24 + i)));
        }
        CycleCalculator.recalculate(true);
        assertEquals(0, CycleDatabase.getDayRecord(day(-24)).length());
        // With the −24 period gone, the last start falls back to −52, and days since the period
        // become 52.
        assertEquals(day(-52), CycleCalculator.lastCycleStart());
        assertEquals(52, CycleCalculator.getStat(CycleCalculator.IDX_DAYS_SINCE_PERIOD));
    }

    @Test
    public void positiveOvulationTestsSetTheLutealLength() throws Exception {
        // Ovulation tests 14 and 13 days before the next period give luteal lengths 13 and 12,
        // which average 12.5 and round to 13: ovulation 13 days before the period after next.
        save(day(-66), 3, 1);
        // Day −37 is 13 days before the −24 start, and day −66 is 14 days before the −52 start.
        save(day(-37), 3, 1);
        saveThreePeriods();
        // The period after next is day 32. Ovulation falls 13 days before it, on day 19, so the
        // window starts four days earlier, on day 15.
        assertEquals(day(15), CycleCalculator.nextPredictionDate());
        JSONArray fertile = CycleCalculator.predictionsBetween(day(15), day(21));
        assertEquals(day(19), fertile.getJSONArray(4).getInt(CycleCalculator.IDX_PREDICTION_DATE));
        assertEquals(6, fertile.getJSONArray(4).getInt(CycleCalculator.IDX_PREDICTION_VALUE));
    }
}
