/*
 * Exposes the controllermapping table through the ContentProvider methods, passing selection,
 * arguments, values and sort order straight to SQLite. The Uri does not choose rows or tables:
 * every call works on that one table. getType reports the same item type for any Uri. onCreate
 * opens the writable database, and the other methods depend on it having run.
 */
package com.huawei.haloService.svrController;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Content provider over the controller mapping table
 * (bluetooth address to player number).
 */
public class ControllerContentProvider extends ContentProvider {
	  private SQLiteDatabase db;
	  public static final String AUTHORITY = "com.huawei.controllerdata";
	  public static final String MIME_DIR_PREFIX = "vnd.android.cursor.dir";
	  public static final String MIME_ITEM_PREFIX = "vnd.android.cursor.item";
	  
	  
	  public int delete(Uri uri, String selection, String[] selectionArgs) {
		  // A null selection removes every row; the return value is the number of rows deleted.
		  int count = db.delete(ControllerContentProviderDatabaseHelper.CTRL_MAPPING_TABLE,selection,selectionArgs);           
		  return count;
	  }

	  public String getType(Uri uri) {
		  return MIME_ITEM_PREFIX + "/" + AUTHORITY;
	  }

	  public Uri insert(Uri uri, ContentValues values) {
		  // The row id that db.insert returns is not passed back; the caller receives the same Uri
		  // it sent.
		  db.insert(ControllerContentProviderDatabaseHelper.CTRL_MAPPING_TABLE, null, values);
		  return uri;
	  }
		
	  @Override
	  public boolean onCreate() {
		  db = (new ControllerContentProviderDatabaseHelper(getContext())).getWritableDatabase();        
		  return false;
	  }

	  @Override
	  public Cursor query(Uri uri, String[] projection, String selection,
	      String[] selectionArgs, String sortOrder) {
	    Cursor c=null;       
	    // The caller gets the cursor and is responsible for closing it.
	    c=db.query(ControllerContentProviderDatabaseHelper.CTRL_MAPPING_TABLE,projection,selection,selectionArgs,null,null,sortOrder);
	        
	    return c;                                                                    
	  }  

	  /** 
	   * update the mapping table
	   */
	  @Override
	  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {     
	    return db.update(ControllerContentProviderDatabaseHelper.CTRL_MAPPING_TABLE,values,selection,selectionArgs);
	  }
}
