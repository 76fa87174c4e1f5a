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

public class GeodeRotoruserProvider extends ContentProvider {

	// Provider Field Values
	private static final String TAG = "GeodeRotoruserProvider";

	// Database Values
	private static final String DATABASE_NAME = "GeodeRotoruser.db";
	private static final int DATABASE_VERSION = 1;
	// Table Field Values
	private static final String GEODEROTORUSER_TABLE = "GeodeRotoruser_table";

	// Columns, in the order in which GeodeRotoruserItem reads them by position
	public static final String KEY_ID = "_id";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_AUTOSTART = "autostart";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_FIRST = "first";
	public static final String KEY_LAST = "last";
	public static final String KEY_COMPANY = "company";
	public static final String KEY_ACCEPT = "accept";
	public static final String KEY_AVAILABLE = "available";
	public static final String KEY_ACCOUNT = "account";
	public static final String KEY_TIMER_INTERVAL = "timer_interval";
	public static final String KEY_BUFFER_CYCLE = "buffer_cycle";

	public static final String PROVIDER_NAME = "com.peltaren.provider.users";
	// rows
	public static final Uri CONTENT_URI = Uri
			.parse("content://" + PROVIDER_NAME + "/users");
	// codes for pattern matching
	private static final int USERS = 1;
	private static final int USER_ID = 2;

	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(PROVIDER_NAME, "users", USERS); // rows
		uriMatcher.addURI(PROVIDER_NAME, "users/#", USER_ID); // single row
	}

	// Provider Global Variables
	public SQLiteDatabase GeodeRotoruser_DB;

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case USERS:
			return "vnd.android.cursor.dir/vnd.com.peltaren.users";
		case USER_ID:
			return "vnd.android.cursor.item/vnd.com.peltaren.users";
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		GeodeRotoruserDatabaseHelper dbHelper = new GeodeRotoruserDatabaseHelper(
				context, DATABASE_NAME, null, DATABASE_VERSION);
		GeodeRotoruser_DB = dbHelper.getWritableDatabase();
		return (GeodeRotoruser_DB == null) ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(GEODEROTORUSER_TABLE);
		// if getting a individual row, append where ID=n
		if (uriMatcher.match(uri) == USER_ID) {
			qb.appendWhere(KEY_ID + "=" + uri.getPathSegments().get(1));
		}
		// default sort if not specified; a given sort order goes into the SQL as it is
		String orderBy = TextUtils.isEmpty(sortOrder) ? KEY_ID : sortOrder;

		Cursor c = qb.query(GeodeRotoruser_DB, projection, selection,
				selectionArgs, null, null, orderBy);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri _uri, ContentValues _initialValues) {
		// Insert the new row, will return the row number if successful
		long rowID = GeodeRotoruser_DB.insert(GEODEROTORUSER_TABLE, null, _initialValues);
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
		int count = GeodeRotoruser_DB.delete(GEODEROTORUSER_TABLE, rowWhere(uri, where), whereArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int count = GeodeRotoruser_DB.update(GEODEROTORUSER_TABLE, values, rowWhere(uri, where), whereArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	// all rows, or only the row that the URI names
	private static String rowWhere(Uri uri, String where) {
		switch (uriMatcher.match(uri)) {
		case USERS:
			return where;
		case USER_ID:
			return KEY_ID + "=" + uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	public static class GeodeRotoruserDatabaseHelper extends SQLiteOpenHelper {

		public GeodeRotoruserDatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		// SQL Statement to create a new database.
		private static final String DATABASE_CREATE = "create table "
				+ GEODEROTORUSER_TABLE + " (" + KEY_ID + " integer primary key autoincrement"
				+ ", " + KEY_USERNAME + " TEXT"
				+ ", " + KEY_PASSWORD + " TEXT"
				+ ", " + KEY_AUTOSTART + " INTEGER"
				+ ", " + KEY_EMAIL + " TEXT"
				+ ", " + KEY_FIRST + " TEXT"
				+ ", " + KEY_LAST + " TEXT"
				+ ", " + KEY_COMPANY + " TEXT"
				+ ", " + KEY_ACCEPT + " INTEGER"
				+ ", " + KEY_AVAILABLE + " INTEGER"
				+ ", " + KEY_ACCOUNT + " INTEGER"
				+ ", " + KEY_TIMER_INTERVAL + " INTEGER"
				+ ", " + KEY_BUFFER_CYCLE + " INTEGER"
				+ ");";

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion
					+ " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + GEODEROTORUSER_TABLE);
			onCreate(db);
		}
	}
}
