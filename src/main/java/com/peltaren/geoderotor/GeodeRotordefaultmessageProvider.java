package com.peltaren.geoderotor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class GeodeRotordefaultmessageProvider extends ContentProvider {

	// Provider Field Values
	private static final String TAG = "GeodeRotordefaultmessageProvider";

	// Database Values
	private static final String DATABASE_NAME = "GeodeRotordefaultmessage.db";
	private static final int DATABASE_VERSION = 1;
	// Table Field Values
	private static final String GEODEROTORDEFAULTMESSAGE_TABLE = "GeodeRotordefaultmessage_table";

	// Columns, in the order in which GeodeRotordefaultmessageItem reads them by position
	public static final String KEY_ID = "_id";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_TYPE = "type";
	public static final String KEY_LASTSELECTED = "lastSelected";

	public static final String PROVIDER_NAME = "com.peltaren.provider.defaultmessages";
	// rows
	public static final Uri CONTENT_URI = Uri
			.parse("content://" + PROVIDER_NAME + "/defaultmessages");
	// codes for pattern matching
	private static final int DEFAULTMESSAGES = 1;
	private static final int DEFAULTMESSAGE_ID = 2;

	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(PROVIDER_NAME, "defaultmessages", DEFAULTMESSAGES); // rows
		uriMatcher.addURI(PROVIDER_NAME, "defaultmessages/#", DEFAULTMESSAGE_ID); // single row
	}

	// Provider Global Variables
	public SQLiteDatabase GeodeRotordefaultmessage_DB;

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case DEFAULTMESSAGES:
			return "vnd.android.cursor.dir/vnd.com.peltaren.defaultmessages";
		case DEFAULTMESSAGE_ID:
			return "vnd.android.cursor.item/vnd.com.peltaren.defaultmessages";
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		GeodeRotordefaultmessageDatabaseHelper dbHelper = new GeodeRotordefaultmessageDatabaseHelper(
				context, DATABASE_NAME, null, DATABASE_VERSION);
		GeodeRotordefaultmessage_DB = dbHelper.getWritableDatabase();
		return (GeodeRotordefaultmessage_DB == null) ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(GEODEROTORDEFAULTMESSAGE_TABLE);
		// if getting a individual row, append where ID=n
		if (uriMatcher.match(uri) == DEFAULTMESSAGE_ID) {
			qb.appendWhere(KEY_ID + "=" + uri.getPathSegments().get(1));
		}
		// default sort if not specified; a given sort order goes into the SQL as it is
		String orderBy = TextUtils.isEmpty(sortOrder) ? KEY_ID : sortOrder;

		Cursor c = qb.query(GeodeRotordefaultmessage_DB, projection, selection,
				selectionArgs, null, null, orderBy);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri _uri, ContentValues _initialValues) {
		// Insert the new row, will return the row number if successful
		long rowID = GeodeRotordefaultmessage_DB.insert(GEODEROTORDEFAULTMESSAGE_TABLE, null, _initialValues);
		// Return a URI to the newly inserted row on success
		if (rowID > 0) {
			Uri uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}
		throw new SQLException("Failed to insert row into " + _uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count = GeodeRotordefaultmessage_DB.delete(GEODEROTORDEFAULTMESSAGE_TABLE, rowWhere(uri, where), whereArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int count = GeodeRotordefaultmessage_DB.update(GEODEROTORDEFAULTMESSAGE_TABLE, values, rowWhere(uri, where), whereArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	// all rows, or only the row that the URI names
	private static String rowWhere(Uri uri, String where) {
		switch (uriMatcher.match(uri)) {
		case DEFAULTMESSAGES:
			return where;
		case DEFAULTMESSAGE_ID:
			return KEY_ID + "=" + uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	public static class GeodeRotordefaultmessageDatabaseHelper extends SQLiteOpenHelper {

		public GeodeRotordefaultmessageDatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		// SQL Statement to create a new database.
		private static final String DATABASE_CREATE = "create table "
				+ GEODEROTORDEFAULTMESSAGE_TABLE + " (" + KEY_ID + " integer primary key autoincrement"
				+ ", " + KEY_MESSAGE + " TEXT"
				+ ", " + KEY_TYPE + " INTEGER"
				+ ", " + KEY_LASTSELECTED + " INTEGER"
				+ ");";

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion
					+ " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + GEODEROTORDEFAULTMESSAGE_TABLE);
			onCreate(db);
		}
	}
}
