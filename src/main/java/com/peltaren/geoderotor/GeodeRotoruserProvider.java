package com.peltaren.geoderotor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class GeodeRotoruserProvider extends GeodeRotorTableProvider {

	// Database Values
	static final String DATABASE_NAME = "GeodeRotoruser.db";
	static final int DATABASE_VERSION = 1;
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

	public static final String PROVIDER_NAME = "com.peltaren.provider.users";
	// rows
	public static final Uri CONTENT_URI = Uri
			.parse("content://" + PROVIDER_NAME + "/users");

	public GeodeRotoruserProvider() {
		super(GEODEROTORUSER_TABLE, CONTENT_URI);
	}

	@Override
	protected SQLiteOpenHelper createHelper(Context context) {
		return new GeodeRotoruserDatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static class GeodeRotoruserDatabaseHelper extends TableHelper {

		public GeodeRotoruserDatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version, GEODEROTORUSER_TABLE, DATABASE_CREATE);
		}
	}
}
