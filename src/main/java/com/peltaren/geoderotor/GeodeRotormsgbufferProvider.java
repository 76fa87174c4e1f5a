/*
 * Stores buffered location and trip message rows in one SQLite table and serves them through a
 * content provider at the msgbuffers collection URI and the msgbuffers/<id> row URI. onCreate
 * opens a writable database through the nested helper, which creates the table on first use and
 * drops and recreates it when the stored version is lower than DATABASE_VERSION. The URI matcher
 * turns each request URI into one of two codes, and query, insert, update and delete switch on
 * that code. A row URI adds an _id condition to whatever filter the caller passes. Writes notify
 * the resolver on the affected URI, and query registers its cursor on the same URI, so observers
 * learn of changes.
 */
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

public class GeodeRotormsgbufferProvider extends ContentProvider {

	// Provider Field Values
	private static final String TAG = "GeodeRotormsgbufferProvider";

	// Database Values
	static final String DATABASE_NAME = "GeodeRotormsgbuffer.db";
	/**
	 * Raising this number makes onUpgrade drop the table, so every buffered row is lost on the
	 * next open.
	 */
	static final int DATABASE_VERSION = 7;
	// Table Field Values
	private static final String GEODEROTORMSGBUFFER_TABLE = "GeodeRotormsgbuffer_table";

	public static final String KEY_ID = "_id";
	public static final String KEY_COUNT = "count";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_SPEED = "speed";
	public static final String KEY_ACCURACY = "accuracy";
	public static final String KEY_BEARING = "bearing";
	public static final String KEY_ALTITUDE = "altitude";

	public static final String KEY_LASTDATE = "lastdate";

	public static final String KEY_MESSAGE = "message";
	public static final String KEY_MOVEMENT = "movement";
	public static final String KEY_MAPLINK = "maplink";
	public static final String KEY_SPEED_STRING = "speed_string";

	// grouped fields
	public static final String KEY_DEVICEDATE = "devicedate";
	public static final String KEY_APP = "app";

	// automated only
	public static final String KEY_ODOMETER = "odometer";
	public static final String KEY_MAXSPEED = "maxspeed";
	public static final String KEY_HARDACCEL = "hardaccel";
	public static final String KEY_HARDBRAKE = "hardbrake";
	public static final String KEY_PHONEUSAGE = "phoneusage";
	public static final String KEY_MAXACCEL = "maxaccel";
	public static final String KEY_MAXBRAKE = "maxbrake";
	public static final String KEY_ACCELCOUNT = "accelcount";
	public static final String KEY_BRAKECOUNT = "brakecount";
	public static final String KEY_MAXACCELDURATION = "maxaccelduration";
	public static final String KEY_MAXBRAKEDURATION = "maxbrakeduration";
	public static final String KEY_SENT = "sent";
	/**
	 * These indexes follow the column order of the create statement in the helper (_id first, sent
	 * last), so they only hold for cursors that return every column in table order, as a null
	 * projection does.
	 */
	public static final int ID_COLUMN = 0;
	public static final int COUNT_COLUMN = 1;
	public static final int LATITUDE_COLUMN = 2;
	public static final int LONGITUDE_COLUMN = 3;
	public static final int SPEED_COLUMN = 4;
	public static final int ACCURACY_COLUMN = 5;
	public static final int BEARING_COLUMN = 6;
	public static final int ALTITUDE_COLUMN = 7;

	public static final int LASTDATE_COLUMN = 8;

	public static final int MESSAGE_COLUMN = 9;
	public static final int MOVEMENT_COLUMN = 10;
	public static final int MAPLINK_COLUMN = 11;
	public static final int SPEED_STRING_COLUMN = 12;

	public static final int DEVICEDATE_COLUMN = 13;
	public static final int APP_COLUMN = 14;

	public static final int ODOMETER_COLUMN = 15;
	public static final int MAXSPEED_COLUMN = 16;
	public static final int HARDACCEL_COLUMN = 17;
	public static final int HARDBRAKE_COLUMN = 18;
	public static final int PHONEUSAGE_COLUMN = 19;
	public static final int MAXACCEL_COLUMN = 20;
	public static final int MAXBRAKE_COLUMN = 21;
	public static final int ACCELCOUNT_COLUMN = 22;
	public static final int BRAKECOUNT_COLUMN = 23;
	public static final int MAXACCELDURATION_COLUMN = 24;
	public static final int MAXBRAKEDURATION_COLUMN = 25;
	public static final int SENT_COLUMN = 26;

	/**
	 * Both the matcher and CONTENT_URI use this authority, so a URI with any other authority
	 * matches neither code.
	 */
	public static final String PROVIDER_NAME = "com.peltaren.provider.msgbuffers";
	// rows
	public static final Uri CONTENT_URI = Uri
			.parse("content://" + PROVIDER_NAME + "/msgbuffers");
	// codes for pattern matching
	private static final int MSGBUFFERS = 1;
	private static final int MSGBUFFER_ID = 2;

	/**
	 * Built once in the static block and only read afterwards, so every provider call shares the
	 * same matcher.
	 */
	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(PROVIDER_NAME, "msgbuffers", MSGBUFFERS); // rows
		// "#" matches only a numeric segment, so msgbuffers/12 maps to MSGBUFFER_ID while
		// msgbuffers/abc matches nothing.
		uriMatcher.addURI(PROVIDER_NAME, "msgbuffers/#", MSGBUFFER_ID); // single row
	}

	// Provider Global Variables
	public SQLiteDatabase GeodeRotormsgbuffer_DB;

	// *******************************************************************
	// *
	// * Overrides
	// *
	// *
	// *******************************************************************

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {

		// rows
		case MSGBUFFERS:
			return "vnd.android.cursor.dir/vnd.com.peltaren.msgbuffers";
		case MSGBUFFER_ID:
			return "vnd.android.cursor.item/vnd.com.peltaren.msgbuffers";
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		GeodeRotormsgbufferDatabaseHelper dbHelper = new GeodeRotormsgbufferDatabaseHelper(
				context, DATABASE_NAME, null, DATABASE_VERSION);
		GeodeRotormsgbuffer_DB = dbHelper.getWritableDatabase();
		// Reports success only when a database handle was obtained; the other methods use this
		// field without checking it again.
		return (GeodeRotormsgbuffer_DB == null) ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// default sort if not specified
		String orderBy = "";
		qb.setTables(GEODEROTORMSGBUFFER_TABLE);
		// if getting a individual row, append where ID=1
		switch (uriMatcher.match(uri)) {
		case MSGBUFFERS:
			break;
		case MSGBUFFER_ID:
			qb.appendWhere(KEY_ID + "=" + uri.getPathSegments().get(1));
			break;
		default:
		}

		// With no sort given, rows come back by ascending autoincrement _id, which is the order
		// they were inserted.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = KEY_ID;
		} else {
			orderBy = sortOrder;
		}

		// The cursor is registered on the request URI so that notifyChange calls from insert,
		// update and delete reach anyone watching it.
		Cursor c = qb.query(GeodeRotormsgbuffer_DB, projection, selection,
				selectionArgs, null, null, orderBy);
		// Register the contexts ContentResolver to be notified if
		// the cursor result set changes
		c.setNotificationUri(getContext().getContentResolver(), uri);
		// return Cursor
		return c;
	}

	/**
	 * KEY_COUNT is passed as the null-column hack: if the values are empty, SQLite inserts a row
	 * with count set to NULL instead of rejecting an insert that names no columns. A failed insert
	 * returns -1, which falls through to the SQLException.
	 */
	@Override
	public Uri insert(Uri _uri, ContentValues _initialValues) {
		// Insert the new row, will return the row number if successful
		long rowID = GeodeRotormsgbuffer_DB.insert(GEODEROTORMSGBUFFER_TABLE,
				KEY_COUNT, _initialValues);
		// Return a URI to the newly inserted row on success
		if (rowID > 0) {
			// The new row's URI is the collection URI with the id appended, for example
			// .../msgbuffers/5 for row 5, which the matcher maps back to MSGBUFFER_ID.
			Uri uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}
		throw new SQLException("Failed to insert row into " + _uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count = 0;
		// If URI is the specific row, only delete that row
		// otherwise delete all
		switch (uriMatcher.match(uri)) {
		// The caller's filter is passed through unchanged, so a null where removes every row in
		// the table.
		case MSGBUFFERS:
			// Delete all db file rows
			count = GeodeRotormsgbuffer_DB.delete(GEODEROTORMSGBUFFER_TABLE,
					where, whereArgs);
			break;
		case MSGBUFFER_ID:
			// Delete only the requested db file row
			String segment = uri.getPathSegments().get(1);
			// For msgbuffers/5 with where "sent=1" the clause becomes "_id=5 AND (sent=1)"; the
			// parentheses keep an OR inside the caller's filter from widening the match past row
			// 5.
			count = GeodeRotormsgbuffer_DB.delete(
					GEODEROTORMSGBUFFER_TABLE,
					KEY_ID
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Observers are notified even when no row matched and count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Follows the same routing as delete: the collection URI updates whatever the caller's where
	 * selects, and a row URI limits the change to that _id.
	 */
	@Override
	// update an entry in the database
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case MSGBUFFERS:
			count = GeodeRotormsgbuffer_DB.update(GEODEROTORMSGBUFFER_TABLE,
					values, where, whereArgs);
			break;
		case MSGBUFFER_ID:
			String segment = uri.getPathSegments().get(1);
			// Built the same way as in delete, for example "_id=7 AND (sent=0)", with whereArgs
			// binding only the placeholders in the caller's part.
			count = GeodeRotormsgbuffer_DB.update(
					GEODEROTORMSGBUFFER_TABLE,
					values,
					KEY_ID
							+ "="
							+ segment
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	// *******************************************************************
	// *
	// * Provider Data Table Details - fields and create globals used in class
	// *
	// *******************************************************************
	public static class GeodeRotormsgbufferDatabaseHelper extends
			SQLiteOpenHelper {

		/**
		 * The provider constructs this helper with DATABASE_NAME and DATABASE_VERSION; the version
		 * it is given decides whether onUpgrade runs on open.
		 */
		public GeodeRotormsgbufferDatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		// SQL Statement to create a new database.
		private static final String DATABASE_CREATE = "create table "
				+ GEODEROTORMSGBUFFER_TABLE + " (" + KEY_ID
				+ " integer primary key autoincrement, " + KEY_COUNT
				+ "  INTEGER, " + KEY_LATITUDE + "  FLOAT, " + KEY_LONGITUDE
				+ "  FLOAT, " + KEY_SPEED + "  FLOAT, " + KEY_ACCURACY
				+ "  FLOAT, " + KEY_BEARING + "  FLOAT, " + KEY_ALTITUDE
				+ "  FLOAT, " + KEY_LASTDATE + "  LONG, " + KEY_MESSAGE
				+ "  TEXT, " + KEY_MOVEMENT + "  TEXT, " + KEY_MAPLINK
				+ "  TEXT, " + KEY_SPEED_STRING + "  TEXT, " + KEY_DEVICEDATE
				+ "  TEXT, " + KEY_APP + "  TEXT, " + KEY_ODOMETER + "  FLOAT, "
				+ KEY_MAXSPEED + "  FLOAT, " + KEY_HARDACCEL + "  INTEGER, "
				+ KEY_HARDBRAKE + "  INTEGER, " + KEY_PHONEUSAGE
				+ "  INTEGER, " + KEY_MAXACCEL + "  FLOAT, " + KEY_MAXBRAKE
				+ "  FLOAT, " + KEY_ACCELCOUNT + "  INTEGER, " + KEY_BRAKECOUNT
				+ "  INTEGER, " + KEY_MAXACCELDURATION + "  INTEGER, "
				+ KEY_MAXBRAKEDURATION + "  INTEGER, " + KEY_SENT + "  INTEGER); ";

		/**
		 * Runs only when the database file has no schema yet. The column order here defines the
		 * *_COLUMN indexes above.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL("create table " + GEODEROTORMSGBUFFER_TABLE + " ("
						+ KEY_ID + " integer primary key autoincrement, "
						+ KEY_COUNT + "  INTEGER, " + KEY_LATITUDE
						+ "  FLOAT, " + KEY_LONGITUDE + "  FLOAT, "
						+ KEY_SPEED + "  FLOAT, " + KEY_ACCURACY + "  FLOAT, "
						+ KEY_BEARING + "  FLOAT, " + KEY_ALTITUDE + "  FLOAT, "
						+ KEY_LASTDATE + "  LONG, " + KEY_MESSAGE + "  TEXT, "
						+ KEY_MOVEMENT + "  TEXT, " + KEY_MAPLINK + "  TEXT, "
						+ KEY_SPEED_STRING + "  TEXT, " + KEY_DEVICEDATE+ "  TEXT, "
						+ KEY_APP + "  TEXT, " + KEY_ODOMETER + "  FLOAT, "
						+ KEY_MAXSPEED + "  FLOAT, " + KEY_HARDACCEL + "  INTEGER, "
						+ KEY_HARDBRAKE + "  INTEGER, " + KEY_PHONEUSAGE + "  INTEGER, "
						+ KEY_MAXACCEL + "  FLOAT, " + KEY_MAXBRAKE + "  FLOAT, "
						+ KEY_ACCELCOUNT + "  INTEGER, " + KEY_BRAKECOUNT
						+ "  INTEGER, " + KEY_MAXACCELDURATION + "  INTEGER, "
						+ KEY_MAXBRAKEDURATION + "  INTEGER, " + KEY_SENT+ "  INTEGER); ");

			} catch (Exception e) {
				throw e; // the database is not marked created without its table
			}
		}

		/**
		 * Only runs when the version on disk is lower than the one passed to the constructor. The
		 * whole table is discarded rather than migrated.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				// Log the version upgrade.
				Log.w(TAG, "Upgrading database from version " + oldVersion
						+ " to " + newVersion
						+ ", which will destroy all old data");

				// This simply destroys all old data during an upgrade

				// Recreate new database.
				db.execSQL("DROP TABLE IF EXISTS " + GEODEROTORMSGBUFFER_TABLE);
				// Reusing onCreate means an upgraded database gets exactly the same schema as a
				// freshly created one.
				onCreate(db);

			} catch (Exception e) {
				throw e; // the version stays as it was when the table can't be made again
			}

		}
	}
}
