package me.daltazo.daltazo;

import org.json.JSONArray;

/**
 * Day notes written during a pregnancy, for the summary on the cycle screen.
 */
public abstract class PregnancyNotes {

    /**
     * The notes (field 16) of the saved days from startDay through endDay, one a line; "" when
     * there are none.
     */
    protected static String forDate(int startDay, int endDay) {
        StringBuilder notes = new StringBuilder();
        try {
            JSONArray days = CycleDatabase.queryDayKeys(startDay, endDay, 0);
            for (int i = 0; i < days.length(); i++) {
                JSONArray day = CycleDatabase.getDayRecord(days.getJSONArray(i).getInt(0));
                String note = CycleDatabase.getStringAt(day.getJSONArray(0), 16);
                if (!AppUtils.isNullOrEmpty(note)) notes.append(note).append('\n');
            }
        } catch (Exception e) {
        }
        return notes.toString();
    }
}
