/*
 * Opens or creates the version-1 SQLite database through SQLiteOpenHelper, holding one table of
 * text keys and text values.
 */
package com.solsatra.android.GAND.GloftSIGU;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SharingDbHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "solsatra_sharing";
    private static final int  DATABASE_VERSION  = 1;
	private static final String DATABASE_TABLE = "glshare";
	
	public SharingDbHelper(Context ctx)    {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }// constructor
    
    @Override
    public final void onCreate(SQLiteDatabase db)   {
    	// Create the key/value table
    	db.execSQL("create table " + DATABASE_TABLE + " (key text primary key, value text not null);");
    }// onCreate
    
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)    {
    	// An upgrade discards all stored rows before recreating the empty table.
    	db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        onCreate(db);
    }// onUpgrade
	

}// SharingDbHelper
