/*
 * Exposes the table of DownloadDbHelper through Android's ContentProvider interface for insert,
 * query, update and delete. Each call opens the database through the helper built in onCreate and
 * checks the URI against the one pattern registered in the static block. It then forwards
 * selection, arguments and values unchanged to SQLiteDatabase. A URI that does not match makes
 * delete and update return 0 and insert and query return null, with no exception.
 */
package com.lemon.publish;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class DownloadProvider extends ContentProvider {	
	/**
	 * Set in onCreate. getWritableDatabase and getReadableDatabase open or create the file on
	 * first use, so nothing touches the database until the first call.
	 */
	private SQLiteOpenHelper dbHelper=null;
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	private static final int CODE_ITEMS = 10;

	public static String authority = "net.telvinia.play.doudizhu.uc.tqjddoudizhu";
	public static String tableName = "net.telvinia.play.doudizhu.uc.tqjddoudizhu";
	static {

		// One string serves as the authority and as the URI path; the calls below pass the
		// helper's table name to the database.
		uriMatcher.addURI(authority, tableName, CODE_ITEMS);

	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		int result = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int code = uriMatcher.match(uri);
		if (code == CODE_ITEMS) {
			// A null selection deletes every row; the result is the number of rows removed.
			result = db.delete(DownloadDbHelper.TABLE_NAME, selection, selectionArgs);			
		}

		return result;
	}

	@Override
	public String getType(Uri uri) {

		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int code = uriMatcher.match(uri);
		if (code == CODE_ITEMS) {
			// Passing "_id" as the null-column hack lets an empty ContentValues still insert a
			// row. insert returns -1 on failure, which becomes null rather than a URI ending in
			// -1; an id of 5 yields the matched URI with /5 appended.
			long id = db.insert(DownloadDbHelper.TABLE_NAME, "_id", values);
			result = id == -1 ? null : ContentUris.withAppendedId(uri, id);
		}
		return result;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DownloadDbHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		int code = uriMatcher.match(uri);
		if (code == CODE_ITEMS) {
			// No grouping or having clause is used. The cursor is returned open for the caller to
			// close, and an unmatched URI still opens the database before null is returned.
			cursor = db.query(DownloadDbHelper.TABLE_NAME, projection, selection, selectionArgs,
					null, null, sortOrder);			
		}

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int result = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int code = uriMatcher.match(uri);
		if (code == CODE_ITEMS) {
			result = db.update(DownloadDbHelper.TABLE_NAME, values, selection, selectionArgs);
		}

		return result;
	}
}
