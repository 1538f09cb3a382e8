/*
 * Opens ControllerData.db through SQLiteOpenHelper. The mapping table is created only when the
 * file is first made. Each of its rows has an autoincrement _id, a non-null Bluetooth address text
 * and a non-null integer player number.
 */
package com.huawei.haloService.svrController;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ControllerContentProviderDatabaseHelper extends SQLiteOpenHelper {
	private static final String LOG_TAG = "HALOControllerDB";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file to decide between
     * onCreate and onUpgrade.
     */
    private static final int DATABASE_VERSION=1;
    public static final String DATABASE_NAME="ControllerData.db";
    public static final String CTRL_MAPPING_TABLE="controllermapping";
    public static final String CTRL_SETTING_TABLE="controllersetting";
    
    public static final String COL_BT_ADDR="bt_address";
    public static final String COL_PLAYER_NUM="player_num";
    
    private static final String SQL_CREATE_MAPPING_TABLE= "create table " + CTRL_MAPPING_TABLE + "( _id integer primary key autoincrement, " + COL_BT_ADDR + " text not null, " + COL_PLAYER_NUM +" integer not null)";
    private static final String SQL_CREATE_SETTING_TABLE="create table " + CTRL_SETTING_TABLE +"(_id integer primary key autoincrement, param_name text not null, param_val text not null)";
  
    public ControllerContentProviderDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_MAPPING_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        // Only logs and changes no tables, so raising DATABASE_VERSION alone leaves existing
        // databases on the version-1 schema.
        Log.e(LOG_TAG, "Upgrading user data database from " + oldV + " to " + newV + " is not possible.");
    }
	
}
