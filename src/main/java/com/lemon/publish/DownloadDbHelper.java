/*
 * Creates and opens an SQLite database holding one table of rows with a path, a thread id and a
 * downloaded length, keyed by an auto-incrementing _id. The one-argument constructor fixes the
 * file name and version 1, while the four-argument one lets the caller choose both.
 */
package com.lemon.publish;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "tqjddoudizhu.db";
	/**
	 * Package-visible so DownloadProvider names this same table in every call it forwards.
	 */
	static final String TABLE_NAME = "tqjddoudizhu";

	public DownloadDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table "+TABLE_NAME+"(_id integer primary key autoincrement,path text,threadid integer,downloadlength integer)");		
	}

	/**
	 * Nothing is migrated here, so raising the version keeps the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {	
	}


	public DownloadDbHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

}
