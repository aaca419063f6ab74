/*
 * Manages a SQLite database named "magicdata" holding two tables, whose names and creation SQL
 * come from CycleDatabase. onCreate builds both tables, and onUpgrade drops and rebuilds them. The
 * protected methods below run reads and writes for callers. Each one opens the writable database
 * itself, swallows every exception and returns a fallback: false, 0, or an empty or partly filled
 * JSONArray. The query methods turn cursor rows into JSONArrays of three different shapes.
 */
package me.daltazo.daltazo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import org.json.JSONArray;

public class MagicDataHelper extends SQLiteOpenHelper
{
    public MagicDataHelper(Context context)
    {
        // Version 1; raising this number makes the framework call onUpgrade, which discards every
        // stored row.
        super(context, "magicdata", null, 1);
    }
    
    @Override
    public void close()
    {
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        try
        {
            // Each create method catches its own exception, so a failure building the first table
            // still lets the second be attempted.
            createPrimaryTable(db);
            createSecondaryTable(db);
        }
        catch (Exception e)
        {
        }
    }
    
    @Override
    public void onOpen(SQLiteDatabase db)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int old, int newer)
    {
        // No migration is done: both tables are dropped and recreated empty, whatever the old and
        // new version numbers are.
        resetTables(db);
    }
    
    protected void createPrimaryTable(SQLiteDatabase db)
    {
        try
        {
            db.execSQL(CycleDatabase.getDayTableSql());
        }
        catch (Exception e)
        {
        }
    }
    
    protected void createSecondaryTable(SQLiteDatabase db)
    {
        try
        {
            db.execSQL(CycleDatabase.getCycleTableSql());
        }
        catch (Exception e)
        {
        }
    }
    
    // Columns 1-10 are read as ints, 11-17 as strings.
    protected JSONArray cursorToArray(Cursor cursor)
    {
        // Column 0 is not read. If a getter throws, for example on a cursor with fewer than 18
        // columns, filling stops and the array returned is shorter than 17 entries.
        JSONArray array = new JSONArray();
        try
        {
            array.put(cursor.getInt(1));
            array.put(cursor.getInt(2));
            array.put(cursor.getInt(3));
            array.put(cursor.getInt(4));
            array.put(cursor.getInt(5));
            array.put(cursor.getInt(6));
            array.put(cursor.getInt(7));
            array.put(cursor.getInt(8));
            array.put(cursor.getInt(9));
            array.put(cursor.getInt(10));
            array.put(cursor.getString(11));
            array.put(cursor.getString(12));
            array.put(cursor.getString(13));
            array.put(cursor.getString(14));
            array.put(cursor.getString(15));
            array.put(cursor.getString(16));
            array.put(cursor.getString(17));
        }
        catch (Exception e)
        {
        }        
        return array;
    }

    protected void resetTables(SQLiteDatabase db)
    {
        try
        {
            // A null handle lets callers reset outside the open-helper callbacks; inside onUpgrade
            // the supplied handle is used.
            if (null == db)
                db = this.getWritableDatabase();
            
            String dayTableName = CycleDatabase.getDayTableName();
            String cycleTableName = CycleDatabase.getCycleTableName();        

            String dropSql = "DROP TABLE IF EXISTS " + dayTableName;
            String drop2Sql = "DROP TABLE IF EXISTS " + cycleTableName;
            
            db.execSQL(dropSql);
            db.execSQL(drop2Sql);

            // Reuses onCreate so the rebuilt tables match those of a fresh install.
            onCreate(db);
        }
        catch (Exception e)
        {
        }
    }
    
    protected boolean deleteRows(String table, String where)
    {
        boolean result = false;
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();   
            // With a null where clause every row is deleted. Zero deleted rows still counts as
            // success, so false means only that an exception was thrown.
            int n = db.delete(table, where, null);
            if (n >= 0)
                result = true;
        }
        catch (Exception e)
        {
        }
        return result;
    }
    
    protected long queryLong(String sql)
    {
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();   
            SQLiteStatement stmt = db.compileStatement(sql);
            try
            {
                // Reads the first column of the first row. The finally block closes the statement
                // even when this throws.
                return stmt.simpleQueryForLong();
            }
            finally
            {
                stmt.close();
            }
        }
        catch (Exception e)
        {
            // Any failure, including a query that returns no rows, yields 0, so callers cannot
            // tell an error from a stored zero.
            return 0;
        }
    }

    // Flattens every row into one array: column 1 as int, columns 2..width-1 as strings.
    protected JSONArray queryIntRows(String sql, int width)
    {
        JSONArray result = new JSONArray();
        Cursor rawCursor = null;
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            rawCursor = db.rawQuery(sql, null);
            int count = rawCursor.getCount();
            if (rawCursor.moveToFirst())
            {
                do
                {
                    // Column 0 is not added to the result, so each row adds width - 1 entries.
                    // With width 4 and two rows, the array holds six values: int, string, string
                    // for each row in turn.
                    int index = rawCursor.getInt(0);
                    int day   = rawCursor.getInt(1);
                    result.put(day);
                    for (int i = 2; i < width; i++)
                    {
                        String s = rawCursor.getString(i);
                        result.put(s);
                    }
                }
                while (rawCursor.moveToNext());
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            // Runs after an exception too, so the rows gathered so far are returned with the
            // cursor closed.
            if (rawCursor != null)
                rawCursor.close();
        }
        return result;
    }
    
    protected JSONArray queryIntMatrix(String sql, int width)
    {
        JSONArray result = new JSONArray();
        Cursor rawCursor = null;
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            rawCursor = db.rawQuery(sql, null);
            int count = rawCursor.getCount();
            if (rawCursor.moveToFirst())
            {
                do
                {
                    JSONArray rec = new JSONArray();
                    // Reads columns 0 to width - 1 as ints. Each row becomes its own nested array,
                    // so width 3 and two rows give [[a,b,c],[d,e,f]].
                    for (int i = 0; i < width; i++)
                    {
                        int n = rawCursor.getInt(i);
                        rec.put(n);
                    }
                    result.put(rec);
                }
                while (rawCursor.moveToNext());
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (rawCursor != null)
                rawCursor.close();
        }
        return result;
    }

    protected JSONArray queryRecords(String sql)
    {
        JSONArray result = new JSONArray();
        Cursor rawCursor = null;
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            rawCursor = db.rawQuery(sql, null);
            int count = rawCursor.getCount();
            if (rawCursor.moveToFirst())
            {
                do
                {
                    // Each row becomes one nested array built by cursorToArray, so the result is a
                    // list of records and not a flat array.
                    JSONArray r = cursorToArray(rawCursor);
                    result.put(r);
                }
                while (rawCursor.moveToNext());
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (rawCursor != null)
                rawCursor.close();
        }
        return result;
    }
    
    protected boolean insertRow(String table, ContentValues v)
    {
        boolean result = false;
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            long n = db.insert(table, null, v);
            // insert returns -1 when the row cannot be added, so any non-negative value is a new
            // row id and counts as success.
            if (n >= 0)
                result = true;
        }
        catch (Exception e)
        {
        }
        
        return result;
    }
    
    protected int updateRows(String table, ContentValues v, String where)
    {
        int n = 0;
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            // The number of rows changed is returned; it is 0 both when nothing matches and when
            // an exception occurs.
            n = db.update(table, v, where, null);
        }
        catch (Exception e)
        {
            n = 0;
        }
        
        return n;
    }

    
}
