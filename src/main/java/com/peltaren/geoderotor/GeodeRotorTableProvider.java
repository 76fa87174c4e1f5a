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

/**
 * The rows of one table behind a content URI: query, insert, update and delete on all rows or on
 * CONTENT_URI/<id>. The user, default message and last-post providers share it.
 */
public abstract class GeodeRotorTableProvider extends ContentProvider {

	// codes for pattern matching
	private static final int ROWS = 1;
	private static final int ROW_ID = 2;

	private final String table;
	private final Uri contentUri;
	private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private SQLiteDatabase database;

	protected GeodeRotorTableProvider(String table, Uri contentUri) {
		this.table = table;
		this.contentUri = contentUri;
		uriMatcher.addURI(contentUri.getAuthority(), contentUri.getLastPathSegment(), ROWS); // rows
		uriMatcher.addURI(contentUri.getAuthority(), contentUri.getLastPathSegment() + "/#", ROW_ID); // single row
	}

	protected abstract SQLiteOpenHelper createHelper(Context context);

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case ROWS:
			return "vnd.android.cursor.dir/vnd.com.peltaren." + contentUri.getLastPathSegment();
		case ROW_ID:
			return "vnd.android.cursor.item/vnd.com.peltaren." + contentUri.getLastPathSegment();
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		database = createHelper(getContext()).getWritableDatabase();
		return (database == null) ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(table);
		// if getting a individual row, append where ID=n
		if (uriMatcher.match(uri) == ROW_ID) {
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
		}
		// default sort if not specified; a given sort order goes into the SQL as it is
		String orderBy = TextUtils.isEmpty(sortOrder) ? "_id" : sortOrder;

		Cursor c = qb.query(database, projection, selection, selectionArgs, null, null, orderBy);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri _uri, ContentValues _initialValues) {
		// Insert the new row, will return the row number if successful
		long rowID = database.insert(table, null, _initialValues);
		// Return a URI to the newly inserted row on success
		if (rowID > 0) {
			Uri uri = ContentUris.withAppendedId(contentUri, rowID);
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}
		throw new SQLException("Failed to insert row into " + _uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count = database.delete(table, rowWhere(uri, where), whereArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		int count = database.update(table, values, rowWhere(uri, where), whereArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	// all rows, or only the row that the URI names
	private String rowWhere(Uri uri, String where) {
		switch (uriMatcher.match(uri)) {
		case ROWS:
			return where;
		case ROW_ID:
			return "_id=" + uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	/** Creates the table; an upgrade destroys all old data. */
	public static class TableHelper extends SQLiteOpenHelper {
		private final String table;
		private final String create;

		public TableHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
				String table, String create) {
			super(context, name, factory, version);
			this.table = table;
			this.create = create;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(create);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(table, "Upgrading database from version " + oldVersion
					+ " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + table);
			onCreate(db);
		}
	}
}
