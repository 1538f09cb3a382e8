/*
 * Keeps one process-wide SQLiteOpenHelper for the event database; the first open creates the
 * single tb_eventType table of event ids and counts. getDBHelper returns null until createDBHelper
 * has run. removeDBHelper only drops the reference, so the next createDBHelper builds a new
 * helper.
 */
package com.zalneto.androidClient.sdkevent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *  Dbhelper继承SQLiteOpenHelper
 *  数据库基本信息及创建
 */
public class DBHelper extends SQLiteOpenHelper {
    private static String DATABASENAME = "LedoOverseasSdkEvent";
    private static int DATABASEVERSION = 1;
    private static DBHelper dbHelper = null;

    private DBHelper(Context context) {
        super(context, DATABASENAME, null, DATABASEVERSION);
    }


    /**
     * Only the first call's context is used; later calls return the same helper whatever context
     * they pass.
     */
    public static DBHelper createDBHelper(Context context) {
        if (dbHelper == null)
            dbHelper = new DBHelper(context);

        return dbHelper;
    }

    protected static DBHelper getDBHelper() {
        return dbHelper;
    }

    protected static void removeDBHelper() {
        if (dbHelper != null)
            dbHelper = null;
    }

    public void onCreate(SQLiteDatabase db) {
        // et_id is the primary key, so inserting the same id twice fails; DataBaseUtil reads the
        // count before deciding to insert.
        db.execSQL("create table tb_eventType("
                + "et_id varchar(20) primary key not null,"
                + "et_amount interger not null"
                + ")");
    }

    /**
     * Empty, so a higher DATABASEVERSION would leave the existing table as it is.
     */
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
    }

}
