package com.peltaren.geoderotor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class GeodeRotorlastpostProvider extends GeodeRotorTableProvider {

	// Database Values
	static final String DATABASE_NAME = "GeodeRotorlastpost.db";
	static final int DATABASE_VERSION = 1;
	// Table Field Values
	private static final String GEODEROTORLASTPOST_TABLE = "GeodeRotorlastpost_table";

	// Columns, in the order in which GeodeRotorlastpostItem reads them by position
	public static final String KEY_ID = "_id";
	public static final String KEY_COUNT = "count";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_SPEED = "speed";
	public static final String KEY_LASTDATE = "lastdate";

	// SQL Statement to create a new database.
	private static final String DATABASE_CREATE = "create table "
			+ GEODEROTORLASTPOST_TABLE + " (" + KEY_ID + " integer primary key autoincrement"
			+ ", " + KEY_COUNT + " INTEGER"
			+ ", " + KEY_LATITUDE + " FLOAT"
			+ ", " + KEY_LONGITUDE + " FLOAT"
			+ ", " + KEY_SPEED + " FLOAT"
			+ ", " + KEY_LASTDATE + " LONG"
			+ ");";

	public static final String PROVIDER_NAME = "com.peltaren.provider.lastposts";
	// rows
	public static final Uri CONTENT_URI = Uri
			.parse("content://" + PROVIDER_NAME + "/lastposts");

	public GeodeRotorlastpostProvider() {
		super(GEODEROTORLASTPOST_TABLE, CONTENT_URI);
	}

	@Override
	protected SQLiteOpenHelper createHelper(Context context) {
		return new GeodeRotorlastpostDatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static class GeodeRotorlastpostDatabaseHelper extends TableHelper {

		public GeodeRotorlastpostDatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version, GEODEROTORLASTPOST_TABLE, DATABASE_CREATE);
		}
	}
}
