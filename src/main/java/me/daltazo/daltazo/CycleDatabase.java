/*
 * Stores and queries a cycle-tracking log in SQLite through the shared MagicDataHelper: one row
 * per day keyed by an integer daykey, plus one row of computed cycle data. Day records move in and
 * out as JSONArrays whose positions follow dataColumns, so index 1 is period, 8 is pill and 16 is
 * note. Most methods lazily create the shared helper through initDatabase before use. Saving a day
 * whose fields are all at their defaults deletes the row instead, and deletes and saves can be
 * passed on through SyncHelper. Most methods swallow exceptions and return a fallback such as
 * null, false, 0, -1 or "".
 */
package me.daltazo.daltazo;

import android.app.Activity;
import android.content.ContentValues;
import android.widget.Toast;

import org.json.JSONArray;

public abstract class CycleDatabase {
    
    /**
     * Column order of the day table, without its id column; saveDay, isFlaggedDay and
     * createEmptyDay rely on these 17 positions matching the JSON day record.
     */
    protected static final String[] dataColumns = { "daykey", "period",
            "sex", "ovutest", "pregtest", "mood", "mucus", "hygiene",
            "pill", "pregbleed", "symptoms", "weight", "sleep",
            "fit", "temp", "contraceptive", "note" };

    protected static final String[] summaryColumns = { "daykey", "period",
            "ovu", "preg"};

    /**
     * Columns written by saveCycle, in the order they follow id in the cycle table.
     */
    protected static final String[] cycleColumns = { "daykey", "cycle",
            "periods", "est_periods", "ovus", "fertile", "pregnant", "pills"};

    /**
     * Row types understood by queryDayKeys; any other value selects days that have at least one
     * other logged entry.
     */
    private static final int DAY_TYPE_PERIOD = 1;
    private static final int DAY_TYPE_SEX = 2;
    private static final int DAY_TYPE_PREGBLEED = 9;

    /**
     * Message code that showToast maps to a string resource.
     */
    private static final int MSG_TYPE_ERROR = 1;

    /**
     * Shared by every static method; it is created once in initDatabase and reused afterwards.
     */
    protected static MagicDataHelper database = null;
    protected static Activity activity = null;

    /**
     * Removes the row for thisKey and then sends a cancel for that key through SyncHelper; the
     * result is false if anything throws, and then the cancel may not have been sent.
     */
    protected static boolean deleteDay(int thisKey) {
        boolean result = false;
        try {
            String whereClause = dataColumns[0] + " = " + thisKey;
            // Creates the helper with no Activity when nothing has initialised it yet; the same
            // lazy step repeats in most methods below.
            if (database == null) initDatabase(null);
            result = database.deleteRows(getDayTableName(), whereClause);
            SyncHelper.sendCancel(thisKey, false);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Returns null rather than throwing when data is null.
     */
    protected static char[] toCharArray(String data) {
        try {
            return data.toCharArray();
        } catch (Exception ex) {
            return null;
        }
    }

    protected static void closeDatabase() {
        try {
            if (database != null) database.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Does not initialise the database first, so it returns null if nothing has created the helper
     * yet; 9 is the column count of the cycle table, id plus the eight cycleColumns.
     */
    protected static JSONArray getCycles() {
        JSONArray records = null;
        try {
            records = database.queryIntRows("SELECT * FROM " + getCycleTableName(), 9);
        } catch (Exception ex) {
            
        }
        return records;
    }

    /**
     * Returns a matrix of daykey, period, ovutest, pregtest and pill for every notable day, in
     * daykey order; unlike isFlaggedDay, ovutest 2 also matches here.
     */
    protected static JSONArray queryCycleHighlights() {
        JSONArray records = null;
        try {
            if (database == null) initDatabase(null);
            String dayKey = dataColumns[0];
            String period = dataColumns[1];
            String ovutest = dataColumns[3];
            String pregtest = dataColumns[4];
            String pill = dataColumns[8];
            // Period values 0, 1 and 2 match, while the unset default -1 and anything above 2 do
            // not.
            String where = " where " + "(" + period + " > -1 and " + period + " < 3)" +
                    " or " + ovutest + " = 1 or " + ovutest + " = 2" +
                    " or " + pregtest + " = 1 or " + pregtest + " = 3 or " + pregtest + " = 4" +
                    " or " + pill + " = 2";

            String columns = dayKey + "," + period + "," + ovutest + "," + pregtest + "," + pill;
            String q = "SELECT " + columns + " FROM " + getDayTableName() + where + " order by daykey";
            records = database.queryIntMatrix(q, 5);
        } catch (Exception ex) {
        }
        return records;
    }

    /**
     * Cycle arrays are stored as JSON text, and daykey is UNIQUE.
     */
    protected static String getCycleTableSql() {
        return "CREATE TABLE " + getCycleTableName() + "( id " +
                "INTEGER PRIMARY KEY AUTOINCREMENT, daykey INTEGER UNIQUE, cycle TEXT DEFAULT '', " +
                "periods TEXT DEFAULT '', est_periods TEXT DEFAULT '', " +
                "ovus TEXT DEFAULT '', fertile TEXT DEFAULT '', pregnant TEXT DEFAULT '', " +
                "pills TEXT DEFAULT '')";
    }

    protected static String getCycleTableName() {
        return "magiccycle";
    }

    /**
     * Because daykey is UNIQUE, the query matches at most one row.
     */
    protected static JSONArray getDayRecord(int dayKey) {
        JSONArray records = null;
        try {
            if (database == null) initDatabase(null);
            String where = " where " + dataColumns[0] + " = " + dayKey;
            String q = "SELECT * FROM " + getDayTableName() + where;
            records = database.queryRecords(q);
        } catch (Exception ex) {
        }
        return records;
    }

    /**
     * Orders by daykey descending, so the newest dayCount days come back first.
     */
    protected static JSONArray getLatestDays(int dayCount) {
        JSONArray records = null;
        try {
            if (database == null) initDatabase(null);
            String q = "SELECT * FROM " + getDayTableName() + " order by " +
                    dataColumns[0] + " desc limit " + dayCount;
            records = database.queryRecords(q);
        } catch (Exception ex) {
        }
        return records;
    }

    /**
     * Returns -1 when the record is null or empty, or when the position is missing or not an int.
     */
    protected static int getIntAt(JSONArray record, int position) {
        int value = -1;
        try {
            if (record != null && record.length() > 0) {
                value = record.getInt(position);
            }
        } catch (Exception ex) {
        }
        return value;
    }

    /**
     * Counts only rows whose key is strictly greater than dayKey, and returns 0 on any error.
     */
    protected static int countDaysAfter(int dayKey) {
        try {
            if (database == null) initDatabase(null);
            String q = "SELECT count(*) FROM " + getDayTableName() +
                    " where " + dataColumns[0] + " > " + dayKey;
            long records = database.queryLong(q);
            return (int) records;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Returns daykeys within the inclusive range startKey to endKey, one column per row, or daykey
     * and period for the period type.
     */
    protected static JSONArray queryDayKeys(int startKey, int endKey, int rowType) {
        JSONArray records = null;
        try {
            if (database == null) initDatabase(null);
            String daykey = dataColumns[0];
            String period = dataColumns[1];
            String sex = dataColumns[2];
            String ovutest = dataColumns[3];
            String pregtest = dataColumns[4];
            String mood = dataColumns[5];
            String mucus = dataColumns[6];
            String hygiene = dataColumns[7];
            String pill = dataColumns[8];
            String pregbleed = dataColumns[9];
            String symptoms = dataColumns[10];
            String weight = dataColumns[11];
            String sleep = dataColumns[12];
            String fit = dataColumns[13];
            String note = dataColumns[16];

            // Both bounds are inclusive, and the trailing "and " requires each branch below to
            // append a condition.
            String rangeWhere = " where " + daykey + " >= " + startKey + " and " +
                    daykey + " <= " + endKey + " and ";
            // Unset integer fields hold -1 and unset text fields hold ''. Sex, period, temp and
            // contraceptive are not tested, so a day holding only those fields is not returned
            // here.
            String whereClause = "(" + ovutest + " > -1 or " +
                    pregtest + " > -1 or " + mood + " > -1 or " + pregbleed + " > -1 or " +
                    hygiene + " > -1 or " + pill + " > -1 or " + mucus + " > -1 or " +
                    symptoms + " != '' or " + weight + " != '' or " + sleep + " != '' or " +
                    fit + " != '' or " + note + " != '')";

            String sexWhere = sex + " > -1";
            String periodWhere = period + " > -1";
            String pregbleedWhere = pregbleed + " > -1";

            String query = "SELECT " + daykey + " FROM " + getDayTableName();
            int cols = 1;
            String q = query + rangeWhere;
            if (rowType == DAY_TYPE_SEX) {
                q += sexWhere;
            } else if (rowType == DAY_TYPE_PERIOD)  {
                // The period branch rebuilds the whole query so that the period value comes back
                // beside each key.
                cols = 2;
                q = "SELECT " + daykey + "," + period + " FROM " + getDayTableName() + rangeWhere + periodWhere;
            } else if (rowType == DAY_TYPE_PREGBLEED) {
                q += pregbleedWhere;
            } else {
                // any other type: days with at least one logged entry
                q += whereClause;
            }
            // cols must equal the number of selected columns, 1 or 2.
            records = database.queryIntMatrix(q, cols);
        } catch (Exception ex) {
        }
        return records;
    }

    /**
     * Like the pregbleed type of queryDayKeys, but with the pregbleed value as the second column
     * of each row.
     */
    protected static JSONArray queryPregBleedDays(int startKey, int endKey) {
        JSONArray records = null;
        try {
            if (database == null) initDatabase(null);
            String daykey = dataColumns[0];
            String pregbleed = dataColumns[9];
            String rangeWhere = " where " + daykey + " >= " + startKey + " and " +
                    daykey + " <= " + endKey;
            String whereClause = " and " + pregbleed + " > -1";
            String q = "SELECT " + daykey + "," + pregbleed + " FROM " +
                    getDayTableName() + rangeWhere + whereClause;
            records = database.queryIntMatrix(q, 2);
        } catch (Exception ex) {
        }
        return records;
    }

    /**
     * Returns whole rows rather than keys, ordered by daykey.
     */
    protected static JSONArray getPregBleedRecords(int startKey, int endKey) {
        JSONArray records = null;
        try {
            String daykey = dataColumns[0];
            String pregKey = dataColumns[9];
            String where = " where " + daykey + " >= " + startKey + " and " +
                    daykey + " <= " + endKey + " and " + pregKey + " > -1";
            if (database == null) initDatabase(null);
            String q = "SELECT * FROM " + getDayTableName() + where + " order by " + daykey;
            records = database.queryRecords(q);
        } catch (Exception ex) {
        }
        return records;
    }

    /**
     * Returns 0 when the query fails.
     */
    protected static int countDays() {
        try {
            if (database == null) initDatabase(null);
            long records = database.queryLong("SELECT count(*) FROM " + getDayTableName());
            return (int) records;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Normally 0 or 1, since saveCycle clears the table before inserting.
     */
    protected static int countCycles() {
        try {
            if (database == null) initDatabase(null);
            long records = database.queryLong("SELECT count(*) FROM " + getCycleTableName());
            return (int) records;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * The defaults, -1 for integers and '' for text, match createEmptyDay, so a row that only
     * received defaults looks like an empty day.
     */
    protected static String getDayTableSql() {
        return "CREATE TABLE " + getDayTableName() + "( id " +
                "INTEGER PRIMARY KEY AUTOINCREMENT, daykey INTEGER UNIQUE, " +
                "period INTEGER DEFAULT -1, sex INTEGER DEFAULT -1, ovutest INTEGER DEFAULT -1, " +
                "pregtest INTEGER DEFAULT -1, mood INTEGER DEFAULT -1, mucus INTEGER DEFAULT -1, " +
                "hygiene INTEGER DEFAULT -1, pill INTEGER DEFAULT -1, pregbleed INTEGER DEFAULT -1, " +
                "symptoms TEXT DEFAULT '', weight TEXT DEFAULT '', sleep TEXT DEFAULT '', " +
                "fit TEXT DEFAULT '', temp TEXT DEFAULT '', contraceptive TEXT DEFAULT '', " +
                "note TEXT DEFAULT '')";
    }

    /**
     * Returns "" when the record is null or empty, or when the position is missing.
     */
    protected static String getStringAt(JSONArray record, int position) {
        String value = "";
        try {
            if (record.length() > 0) {
                value = record.getString(position);
            }
        } catch (Exception ex) {
        }
        return value;
    }

    protected static String getDayTableName() {
        return "magicdata";
    }

    /**
     * Reads positions 1, 3, 4 and 8 in dataColumns order and returns false if any read fails. For
     * example, period 3 with pill 2 is flagged through the pill test.
     */
    protected static boolean isFlaggedDay(JSONArray record) {
        boolean result = false;
        int period = -1;
        int ovutest = -1;
        int pregtest = -1;
        int pill = -1;
        try {
            period = record.getInt(1);
            ovutest = record.getInt(3);
            pregtest = record.getInt(4);
            pill = record.getInt(8);
        } catch (Exception ex) {
            return false;
        }
        result = (period > -1 && period < 3);
        if (!result) result = (ovutest == 1);
        if (!result) result = (pregtest == 1 || pregtest == 3 || pregtest == 4);
        if (!result) result = (pill == 2);
        return result;
    }

    /**
     * activity is overwritten on every call, even when the helper already exists; showToast uses
     * it.
     */
    protected static void initDatabase(Activity act) {
        try {
            activity = act;
            if (database == null) {
                database = new MagicDataHelper(act);
                database.getDatabaseName();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the JSON text for an unset day, such as [5,-1,...,-1,"",...,""] for dayKey 5.
     * org.json reads the single-quoted items as empty strings, and any parse of a length other
     * than 17 gives null.
     */
    protected static JSONArray createEmptyDay(int dayKey) {
        String emptyVals = dayKey + ",-1,-1,-1,-1,-1,-1,-1,-1,-1," +
                "'','','','','','',''";
        try {
            JSONArray emptyDay = new JSONArray("[" + emptyVals + "]");
            if (emptyDay.length() == 17) return emptyDay;
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Compares the JSON text, so value types matter: a "-1" stored as a string does not equal -1.
     * A null thisDay gives false.
     */
    protected static boolean isEmptyDay(JSONArray thisDay, int dayKey) {
        try {
            JSONArray emptyDay = createEmptyDay(dayKey);
            return emptyDay.toString().equals(thisDay.toString());
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Keeps a single cycle row by clearing the table and then inserting. Any null array throws
     * before the database is touched, so the method returns false.
     */
    protected static boolean saveCycle(int lastDayKey, JSONArray cycle, JSONArray periods,
                                       JSONArray estPeriods, JSONArray ovus, JSONArray fertiles,
                                       JSONArray pregnancies, JSONArray pills) {
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put(cycleColumns[0], lastDayKey);
            values.put(cycleColumns[1], cycle.toString());
            values.put(cycleColumns[2], periods.toString());
            values.put(cycleColumns[3], estPeriods.toString());
            values.put(cycleColumns[4], ovus.toString());
            values.put(cycleColumns[5], fertiles.toString());
            values.put(cycleColumns[6], pregnancies.toString());
            values.put(cycleColumns[7], pills.toString());

            if (database == null) initDatabase(null);
            //delete old data
            result = database.deleteRows(getCycleTableName(), "");
            //insert new data
            result = database.insertRow(getCycleTableName(), values);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Acts as an upsert: it tries an update first and inserts when no row matched. An all-default
     * day is deleted instead, and that path sends a sync cancel whatever the sync flag is.
     */
    protected static void saveDay(JSONArray thisDay, int dayKey, boolean sync) {
        if (thisDay == null) return;
        try {
            if (isEmptyDay(thisDay, dayKey)) {
                deleteDay(dayKey);
                return;
            }
            ContentValues newValues = new ContentValues();
            newValues.put(dataColumns[0], dayKey);
            // Positions 1–9 must be ints and 10–16 strings; any other type throws, and the save is
            // abandoned without notice.
            newValues.put(dataColumns[1], thisDay.getInt(1));
            newValues.put(dataColumns[2], thisDay.getInt(2));
            newValues.put(dataColumns[3], thisDay.getInt(3));
            newValues.put(dataColumns[4], thisDay.getInt(4));
            newValues.put(dataColumns[5], thisDay.getInt(5));
            newValues.put(dataColumns[6], thisDay.getInt(6));
            newValues.put(dataColumns[7], thisDay.getInt(7));
            newValues.put(dataColumns[8], thisDay.getInt(8));
            newValues.put(dataColumns[9], thisDay.getInt(9));
            newValues.put(dataColumns[10], thisDay.getString(10));
            newValues.put(dataColumns[11], thisDay.getString(11));
            newValues.put(dataColumns[12], thisDay.getString(12));
            newValues.put(dataColumns[13], thisDay.getString(13));
            newValues.put(dataColumns[14], thisDay.getString(14));
            newValues.put(dataColumns[15], thisDay.getString(15));
            newValues.put(dataColumns[16], thisDay.getString(16));

            int newId = 0;
            String whereClause = dataColumns[0] + " = " + dayKey;

            if (database == null) initDatabase(null);
            // A count of 0 means no row exists for this key yet, so a new row is inserted.
            newId = database.updateRows(getDayTableName(), newValues, whereClause);
            if (newId == 0) {
                boolean inserted = database.insertRow(getDayTableName(), newValues);
                if (!inserted) {
                    //Alert user, database insert error
                    showToast(MSG_TYPE_ERROR);
                }
            }
            // The upload runs after the local write, whether it was an update or an insert.
            if (sync) SyncHelper.uploadRecord(thisDay, null, false);
        } catch (Exception ex) {
        }
    }

    /**
     * Only MSG_TYPE_ERROR maps to a resource, and other codes return without showing anything. If
     * activity is null, the exception is caught and no toast appears.
     */
    protected static void showToast(int msgType) {
        try {
            int resId = -1;
            switch (msgType) {
                case MSG_TYPE_ERROR:
                    resId = StringResources.insertFailed;
                    break;
            }
            if (resId < 0) return;
            final String msg = activity.getResources().getString(resId);
            
            // Posts the toast through runOnUiThread, so it shows on the UI thread whichever thread
            // called saveDay.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {
        }
    }
}
