package com.peltaren.geoderotor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class GeodeRotordefaultmessageProvider extends GeodeRotorTableProvider {

	// Database Values
	static final String DATABASE_NAME = "GeodeRotordefaultmessage.db";
	static final int DATABASE_VERSION = 1;
	// Table Field Values
	private static final String GEODEROTORDEFAULTMESSAGE_TABLE = "GeodeRotordefaultmessage_table";

	// Columns, in the order in which GeodeRotordefaultmessageItem reads them by position
	public static final String KEY_ID = "_id";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_TYPE = "type";
	public static final String KEY_LASTSELECTED = "lastSelected";

	// SQL Statement to create a new database.
	private static final String DATABASE_CREATE = "create table "
			+ GEODEROTORDEFAULTMESSAGE_TABLE + " (" + KEY_ID + " integer primary key autoincrement"
			+ ", " + KEY_MESSAGE + " TEXT"
			+ ", " + KEY_TYPE + " INTEGER"
			+ ", " + KEY_LASTSELECTED + " INTEGER"
			+ ");";

	public static final String PROVIDER_NAME = "com.peltaren.provider.defaultmessages";
	// rows
	public static final Uri CONTENT_URI = Uri
			.parse("content://" + PROVIDER_NAME + "/defaultmessages");

	public GeodeRotordefaultmessageProvider() {
		super(GEODEROTORDEFAULTMESSAGE_TABLE, CONTENT_URI);
	}

	@Override
	protected SQLiteOpenHelper createHelper(Context context) {
		return new GeodeRotordefaultmessageDatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static class GeodeRotordefaultmessageDatabaseHelper extends TableHelper {

		public GeodeRotordefaultmessageDatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version, GEODEROTORDEFAULTMESSAGE_TABLE, DATABASE_CREATE);
		}
	}
}
