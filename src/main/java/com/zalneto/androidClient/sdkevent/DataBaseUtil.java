/*
 * Gives static access to the event table. createSQLitDatabase opens the database from the helper
 * that DBHelper.createDBHelper must already have built, and the other methods run their SQL on
 * that shared handle. Each table read or write holds the DB_LOCK monitor. updateEventToDB calls
 * selectEventByID and insertEventWithID while holding that lock, which works because Java monitors
 * are reentrant. Failures are swallowed: writes do nothing, counts return ERROR_CODE and the full
 * listing returns null.
 */
package com.zalneto.androidClient.sdkevent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DataBaseUtil {
    /**
     * Shared handle; null until createSQLitDatabase runs and again after removeSQLitDatabase.
     */
    private static SQLiteDatabase db = null;
    /**
     * Returned by the count queries on any exception; a real count is never negative, so it cannot
     * be mistaken for one.
     */
    private static final int ERROR_CODE = -500;
    /**
     * The string literal itself is the lock object, so all code that synchronizes on this constant
     * shares one monitor.
     */
    protected static final String DB_LOCK = "db_lock";
    protected static DBHelper dbHelper = null;

    public static void createSQLitDatabase()
    {
        // Opens only once; if DBHelper.getDBHelper() is still null, the next line throws
        // NullPointerException.
        if(db == null) {
            dbHelper = DBHelper.getDBHelper();
            db = dbHelper.getReadableDatabase();
        }
    }

    /**
     * Tells callers whether createSQLitDatabase has run since the last removeSQLitDatabase.
     */
    public static boolean dbIsNull()
    {
        if (getSQLitDatabase() == null)
            return true;
        else
            return false;
    }

    protected static void deleteEventByID(String eventID)
    {
        // Deleting an id that is not stored changes nothing and raises no error.
        synchronized (DB_LOCK) {
            try {
                getSQLitDatabase().execSQL("DELETE From tb_eventType WHERE et_id = ? ",
                        new Object[]{
                                eventID
                        });
            } catch (Exception e) {
            }
        }
    }

    protected static SQLiteDatabase getSQLitDatabase()
    {
        return db;
    }

    protected static void insertEventWithID(String eventID, int eventAmount)
    {
        synchronized (DB_LOCK) {
            try {
                // A duplicate et_id makes this throw because of the primary key; the exception is
                // dropped, so the caller cannot tell.
                getSQLitDatabase().execSQL("INSERT INTO tb_eventType(et_id,et_amount) values (?,?)",
                        new Object[]{
                                eventID, eventAmount
                        });
            } catch (Exception e) {
            }
        }
    }

    public static void removeSQLitDatabase()
    {
        // Only clears the reference; the next createSQLitDatabase opens the database again through
        // the helper.
        if (db != null)
            db = null;
    }

    /** 查询数据库中所有事件
     * @return List<EventType> 事件列表
     */
    protected static List<EventType> selectAllRecord()
    {
        synchronized (DB_LOCK) {
            List<EventType> eventTypeList = null;
            try {
                eventTypeList = new ArrayList<EventType>();
                // Columns are read by position, so column 0 must stay et_id and column 1 et_amount
                // in the table definition.
                Cursor cursor = getSQLitDatabase().rawQuery("SELECT * FROM tb_eventType", null);

                while (cursor.moveToNext()) {
                    String eventID = cursor.getString(0);
                    int eventAmount = cursor.getInt(1);
                    EventType noRecordEt = new EventType(eventID, eventAmount);
                    eventTypeList.add(noRecordEt);
                }

                cursor.close();
                cursor = null;
            } catch (Exception e) {
                // Returning null marks a failure, unlike an empty table, which gives an empty
                // list.
                eventTypeList = null;
            }

            return eventTypeList;
        }
    }

    /** 查询数据库中的事件条数
     * @return 事件条数，出错时返回ERROR_CODE
     */
    protected static int selectEventAmount()
    {
        synchronized (DB_LOCK) {
            int eventAmount = 0;
            try {
                // COUNT yields one row, so the loop assigns once; an empty table gives 0.
                Cursor cursor = getSQLitDatabase().rawQuery("SELECT COUNT(et_id) FROM tb_eventType", null);

                while (cursor.moveToNext()) {
                    eventAmount = cursor.getInt(0);
                }

                cursor.close();
                cursor = null;
            } catch (Exception e) {
                eventAmount = ERROR_CODE;
            }

            return eventAmount;
        }
    }

    protected static int selectEventByID(String eventID)
    {
        synchronized (DB_LOCK) {
            Cursor cursor = null;
            int eventAmount;
            String[] selectionArgs;
            selectionArgs = new String[1];
            selectionArgs[0] = eventID;
            try {
                cursor = getSQLitDatabase().rawQuery("SELECT et_amount FROM tb_eventType WHERE et_id = ? ", selectionArgs);
                // Stays 0 when no row matches, so 0 stands for an id that is not stored.
                eventAmount = 0;
                while (cursor.moveToNext()) {
                    eventAmount = cursor.getInt(0);
                }
                cursor.close();
            } catch (Exception e) {
                eventAmount = ERROR_CODE;
            }
            return eventAmount;
        }
    }

    protected static void updateEventToDB(String eventID){
        synchronized (DB_LOCK) {
            try {
                // A new id reads 0 and is inserted with 1; the next call reads 1 and the UPDATE
                // raises it to 2. ERROR_CODE skips the write entirely.
                int eventAmount = selectEventByID(eventID);
                if (eventAmount != ERROR_CODE) {
                    if (eventAmount == 0)
                        insertEventWithID(eventID, 1);
                    else
                        getSQLitDatabase().execSQL("UPDATE tb_eventType SET et_amount = et_amount+1 WHERE et_id = ? ",
                                new Object[]{
                                        eventID
                                });
                }
            } catch (Exception e) {
            }
        }
    }

}
