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

public class GeodeRotorlastpostProvider extends ContentProvider {

	// Provider Field Values
	private static final String TAG = "GeodeRotorlastpostProvider";

	// Database Values
	private static final String DATABASE_NAME = "GeodeRotorlastpost.db";
	private static final int DATABASE_VERSION = 1;
	// Table Field Values
	private static final String GEODEROTORLASTPOST_TABLE = "GeodeRotorlastpost_table";

	// Columns, in the order in which GeodeRotorlastpostItem reads them by position
	public static final String KEY_ID = "_id";
	public static final String KEY_COUNT = "count";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_SPEED = "speed";
	public static final String KEY_LASTDATE = "lastdate";

	public static final String PROVIDER_NAME = "com.peltaren.provider.lastposts";
	// rows
	public static final Uri CONTENT_URI = Uri
			.parse("content://" + PROVIDER_NAME + "/lastposts");
	// codes for pattern matching
	private static final int LASTPOSTS = 1;
	private static final int LASTPOST_ID = 2;

	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(PROVIDER_NAME, "lastposts", LASTPOSTS); // rows
		uriMatcher.addURI(PROVIDER_NAME, "lastposts/#", LASTPOST_ID); // single row
	}

	// Provider Global Variables
	public SQLiteDatabase GeodeRotorlastpost_DB;

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case LASTPOSTS:
			return "vnd.android.cursor.dir/vnd.com.peltaren.lastposts";
		case LASTPOST_ID:
			return "vnd.android.cursor.item/vnd.com.peltaren.lastposts";
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		GeodeRotorlastpostDatabaseHelper dbHelper = new GeodeRotorlastpostDatabaseHelper(
				context, DATABASE_NAME, null, DATABASE_VERSION);
		GeodeRotorlastpost_DB = dbHelper.getWritableDatabase();
		return (GeodeRotorlastpost_DB == null) ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(GEODEROTORLASTPOST_TABLE);
		// if getting a individual row, append where ID=n
		if (uriMatcher.match(uri) == LASTPOST_ID) {
			qb.appendWhere(KEY_ID + "=" + uri.getPathSegments().get(1));
		}
		// default sort if not specified; a given sort order goes into the SQL as it is
		String orderBy = TextUtils.isEmpty(sortOrder) ? KEY_ID : sortOrder;

		Cursor c = qb.query(GeodeRotorlastpost_DB, projection, selection,
				selectionArgs, null, null, orderBy);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri _uri, ContentValues _initialValues) {
		// Insert the new row, will return the row number if successful
		long rowID = GeodeRotorlastpost_DB.insert(GEODEROTORLASTPOST_TABLE, null, _initialValues);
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
		int count = GeodeRotorlastpost_DB.delete(GEODEROTORLASTPOST_TABLE, rowWhere(uri, where), whereArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int count = GeodeRotorlastpost_DB.update(GEODEROTORLASTPOST_TABLE, values, rowWhere(uri, where), whereArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	// all rows, or only the row that the URI names
	private static String rowWhere(Uri uri, String where) {
		switch (uriMatcher.match(uri)) {
		case LASTPOSTS:
			return where;
		case LASTPOST_ID:
			return KEY_ID + "=" + uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	public static class GeodeRotorlastpostDatabaseHelper extends SQLiteOpenHelper {

		public GeodeRotorlastpostDatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		// SQL Statement to create a new database.
		private static final String DATABASE_CREATE = "create table "
				+ GEODEROTORLASTPOST_TABLE + " (" + KEY_ID + " integer primary key autoincrement"
				+ ", " + KEY_COUNT + " INTEGER"
				+ ", " + KEY_LATITUDE + " FLOAT"
				+ ", " + KEY_LONGITUDE + " FLOAT"
				+ ", " + KEY_SPEED + " FLOAT"
				+ ", " + KEY_LASTDATE + " LONG"
				+ ");";

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion
					+ " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + GEODEROTORLASTPOST_TABLE);
			onCreate(db);
		}
	}
}
