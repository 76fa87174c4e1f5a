/*
 * Holds one user record and reads and writes it through GeodeRotoruserProvider's content URI.
 * Writes build ContentValues keyed by column name, while reads copy cursor positions 0 to 12 into
 * the fields in a fixed order, so they depend on the user table returning _id first and
 * buffer_cycle last. Every database method catches all exceptions and returns a neutral result
 * instead: null, 0, false, or an object left unchanged. insert writes the new row id back into the
 * object, which updatethis and deletethis then target with "_id = <id>". count_distinct does not
 * go through the resolver; it opens the database file directly with the provider's own helper.
 */
package com.peltaren.geoderotor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Hashtable;

public class GeodeRotoruserItem {
	/**
	 * Stays 0 until insert, fill or a select sets it, so updatethis or deletethis on a new object
	 * matches no row and returns false.
	 */
	private int _id;
	private String _username = "";
	private String _password = "";
	private int _autostart = 0;
	private String _email = "";
	private String _first = "";
	private String _last = "";
	private String _company = "";
	private int _accept = 0;
	private int _available = 0;
	private int _account = 0;
	/**
	 * Defaults that insert writes when the caller never sets these two values.
	 */
	private int _timer_interval = 1;
	private int _buffer_cycle = 3;

	// Get Functions
	public int getID() {
		return _id;
	}
	public String getUsername() {
		return _username;
	}
	public String getPassword() {
		return _password;
	}
	public int getAutostart() {
		return _autostart;
	}
	public String getEmail() {
		return _email;
	}
	public String getFirst() {
		return _first;
	}
	public String getLast() {
		return _last;
	}
	public String getCompany() {
		return _company;
	}
	public int getAccept() {
		return _accept;
	}
	public int getAvailable() {
		return _available;
	}
	public int getAccount() {
		return _account;
	}
	public int getTimer_interval() {
		return _timer_interval;
	}
	public int getBuffer_cycle() {
		return _buffer_cycle;
	}
	// Set Functions
	public void setID(int pID) {
		_id = pID;
	}
	public void setUsername(String pUsername) {
		_username = pUsername;
	}
	public void setPassword(String pPassword) {
		_password = pPassword;
	}
	public void setAutostart(int pAutostart) {
		_autostart = pAutostart;
	}
	public void setEmail(String pEmail) {
		_email = pEmail;
	}
	public void setFirst(String pFirst) {
		_first = pFirst;
	}
	public void setLast(String pLast) {
		_last = pLast;
	}
	public void setCompany(String pCompany) {
		_company = pCompany;
	}
	public void setAccept(int pAccept) {
		_accept = pAccept;
	}
	public void setAvailable(int pAvailable) {
		_available = pAvailable;
	}
	public void setAccount(int pAccount) {
		_account = pAccount;
	}
	public void setTimer_interval(int pTimer_interval) {
		_timer_interval = pTimer_interval;
	}
	public void setBuffer_cycle(int pBuffer_cycle) {
		_buffer_cycle = pBuffer_cycle;
	}

	public GeodeRotoruserItem(Context context) {
	}
	// table methods
	public Uri insert(Context context) {
		// Every field except _id is written, so SQLite's autoincrement assigns the key.
		Uri newID;

		try {
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();

			values.put("username", _username);
			values.put("password", _password);
			values.put("autostart", _autostart);
			values.put("email", _email);
			values.put("first", _first);
			values.put("last", _last);
			values.put("company", _company);
			values.put("accept", _accept);
			values.put("available", _available);
			values.put("account", _account);
			values.put("timer_interval", _timer_interval);
			values.put("buffer_cycle", _buffer_cycle);
			newID = cr.insert(GeodeRotoruserProvider.CONTENT_URI, values);
			// Copies the id from the returned URI. If the resolver returned null, getIDfromURI
			// swallows the error and the id becomes 0.
			this.setID(getIDfromURI(newID));
		} catch (Exception e) {
			// On any exception the caller gets null. The id may already have been changed if the
			// failure came after setID.
			newID = null;
		}
		return newID;
	}
	// update with a where string; the passed values go as text, for the columns' types to convert
	public int update(Context context, Hashtable htvalues, String where) {
		int intCount;
		
		try {
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();
			for (Object key : htvalues.keySet()) {
				values.put((String) key, String.valueOf(htvalues.get(key)));
			}

			// Selection args are null, so any values in where must be written into the string
			// itself.
			intCount = cr.update(GeodeRotoruserProvider.CONTENT_URI, values, where, null);
		} catch (Exception e) {
			intCount = 0;
		}
		return intCount;
	}
	public boolean updatethis(Context context) {
		boolean bResult = false;
		
		try {
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();

			values.put("username", _username);
			values.put("password", _password);
			values.put("autostart", _autostart);
			values.put("email", _email);
			values.put("first", _first);
			values.put("last", _last);
			values.put("company", _company);
			values.put("accept", _accept);
			values.put("available", _available);
			values.put("account", _account);
			values.put("timer_interval", _timer_interval);
			values.put("buffer_cycle", _buffer_cycle);
			
			// Counts as success only when exactly one row changed. Zero rows, for example because
			// _id is still 0, or any exception gives false.
			if (cr.update(GeodeRotoruserProvider.CONTENT_URI, values, "_id = " + this.getID(), null) == 1) {
				bResult = true;
			}
		} catch (Exception e) {
		}
		return bResult;
	}
	// delete a row with key arguments
	public int delete(Context context, String where) {
		int intCount;
		
		try {
			ContentResolver cr = context.getContentResolver();
			// Returns the number of rows removed, or 0 when the call throws, so a failure looks
			// the same as a where that matched nothing.
			intCount = cr.delete(GeodeRotoruserProvider.CONTENT_URI, where, null);
		} catch (Exception e) {
			intCount = 0;
		}
		return intCount;
	}
	// delete a row with the set ID field
	public boolean deletethis(Context context) {
		boolean bResult = false;
		
		try {
			ContentResolver cr = context.getContentResolver();
			// Like updatethis, this succeeds only when exactly one row with this object's _id was
			// removed.
			if (cr.delete(GeodeRotoruserProvider.CONTENT_URI, "_id = " + this.getID(), null) == 1) {
				bResult = true;
			}
		} catch (Exception e) {
		}
		return bResult;
	}
	// select user list
	public ArrayList<GeodeRotoruserItem> select(Context context, String where, String sortorder) {
		ArrayList<GeodeRotoruserItem> list;
		
		try {
			list = new ArrayList<GeodeRotoruserItem>();
			ContentResolver cr = context.getContentResolver();
			// A null projection returns every column in table order, which the index-based reads
			// below rely on.
			Cursor c = cr.query(GeodeRotoruserProvider.CONTENT_URI, null, where, null, sortorder);
			
			// With no matching rows the method returns an empty list; null is returned only when
			// an exception was thrown, for example when the resolver gives back no cursor.
			if (c.moveToFirst()) {
				do {
					GeodeRotoruserItem oneitem = new GeodeRotoruserItem(context);
					oneitem.setID(c.getInt(0));
					oneitem.setUsername(c.getString(1));
					oneitem.setPassword(c.getString(2));
					oneitem.setAutostart(c.getInt(3));
					oneitem.setEmail(c.getString(4));
					oneitem.setFirst(c.getString(5));
					oneitem.setLast(c.getString(6));
					oneitem.setCompany(c.getString(7));
					oneitem.setAccept(c.getInt(8));
					oneitem.setAvailable(c.getInt(9));
					oneitem.setAccount(c.getInt(10));
					oneitem.setTimer_interval(c.getInt(11));
					oneitem.setBuffer_cycle(c.getInt(12));
					
					list.add(oneitem);
				} while(c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			list = null;
		}
		return list;
	}
	// select one record, used for secondary tables where the query returns a single row
	public GeodeRotoruserItem selectone(Context context, String where, String sortorder) {
		GeodeRotoruserItem item;
		
		try {
			item = new GeodeRotoruserItem(context);
			ContentResolver cr = context.getContentResolver();
			// The limit rides on the ORDER BY text. For example, sortorder "_id DESC" becomes
			// "ORDER BY _id DESC LIMIT 1 ", which picks the newest row.
			Cursor c = cr.query(GeodeRotoruserProvider.CONTENT_URI, null, where, null, sortorder + " LIMIT 1 ");
			
			// With no match the returned item still holds the constructor defaults and _id 0,
			// rather than null.
			if (c.moveToFirst()) {
				item.setID(c.getInt(0));
				item.setUsername(c.getString(1));
				item.setPassword(c.getString(2));
				item.setAutostart(c.getInt(3));
				item.setEmail(c.getString(4));
				item.setFirst(c.getString(5));
				item.setLast(c.getString(6));
				item.setCompany(c.getString(7));
				item.setAccept(c.getInt(8));
				item.setAvailable(c.getInt(9));
				item.setAccount(c.getInt(10));
				item.setTimer_interval(c.getInt(11));
				item.setBuffer_cycle(c.getInt(12));
			}
			c.close();
		} catch (Exception e) {
			item = null;
		}
		return item;
	}
	// list all
	public ArrayList<GeodeRotoruserItem> listall(Context context, String sortorder) {
		ArrayList<GeodeRotoruserItem> list;
		
		try {
			list = new ArrayList<GeodeRotoruserItem>();
			ContentResolver cr = context.getContentResolver();
			// Same row mapping as select, but with no filter, so every user row is returned.
			Cursor c = cr.query(GeodeRotoruserProvider.CONTENT_URI, null, null, null, sortorder);
			
			if (c.moveToFirst()) {
				do {
					GeodeRotoruserItem oneitem = new GeodeRotoruserItem(context);
					oneitem.setID(c.getInt(0));
					oneitem.setUsername(c.getString(1));
					oneitem.setPassword(c.getString(2));
					oneitem.setAutostart(c.getInt(3));
					oneitem.setEmail(c.getString(4));
					oneitem.setFirst(c.getString(5));
					oneitem.setLast(c.getString(6));
					oneitem.setCompany(c.getString(7));
					oneitem.setAccept(c.getInt(8));
					oneitem.setAvailable(c.getInt(9));
					oneitem.setAccount(c.getInt(10));
					oneitem.setTimer_interval(c.getInt(11));
					oneitem.setBuffer_cycle(c.getInt(12));
					
					list.add(oneitem);
				} while(c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			list = null;
		}
		return list;
	}
	// get row count
	public int count(Context context, String where) {
		int intCount;
		
		try {
			ContentResolver cr = context.getContentResolver();
			Cursor c = cr.query(GeodeRotoruserProvider.CONTENT_URI, null, where, null, null);
			// Counts by running the full query and reading the cursor's row count.
			intCount = c.getCount();
			c.close();
		} catch (Exception e) {
			intCount = 0;
		}
		return intCount;
	}
	public void fill(Context context, int intID) {
		
		try {
			ContentResolver cr = context.getContentResolver();
			// SQLite column names are case-insensitive, so "_ID = 7" matches the _id column. If no
			// row has that id, this object is left unchanged.
			String w = "_ID = " + String.format("%d", intID);
			Cursor c = cr.query(GeodeRotoruserProvider.CONTENT_URI, null, w, null, null);
			
			if (c.moveToFirst()) {
				this._id = c.getInt(0);
				this._username = c.getString(1);
				this._password = c.getString(2);
				this._autostart = c.getInt(3);
				this._email = c.getString(4);
				this._first = c.getString(5);
				this._last = c.getString(6);
				this._company = c.getString(7);
				this._accept = c.getInt(8);
				this._available = c.getInt(9);
				this._account = c.getInt(10);
				this._timer_interval = c.getInt(11);
				this._buffer_cycle = c.getInt(12);
			}
			c.close();
		} catch (Exception e) {
		}
	}
	// count records for a given where clause based on a single distinct field
	// returns the distinct count of records for a given string
	public int count_distinct(Context context, String columnName, String where) {
		int intCount;	// number of returned rows
		
		try {
			GeodeRotoruserProvider.GeodeRotoruserDatabaseHelper dbHelper;
			// The helper is built with the provider's own name and version, so it opens the same
			// database file the provider uses.
			dbHelper = new GeodeRotoruserProvider.GeodeRotoruserDatabaseHelper(context, GeodeRotoruserProvider.DATABASE_NAME, null, GeodeRotoruserProvider.DATABASE_VERSION);
			SQLiteDatabase GeodeRotoruser_DB;
			GeodeRotoruser_DB = dbHelper.getWritableDatabase();
			
			// format string
			String sqlQuery = String.format("SELECT DISTINCT %s FROM GeodeRotoruser_table WHERE  %s", columnName, where);
			Cursor c = GeodeRotoruser_DB.rawQuery(sqlQuery, null);
			c.setNotificationUri(context.getContentResolver(), GeodeRotoruserProvider.CONTENT_URI);
			intCount = c.getCount();
			c.close();
			// Closing the helper releases this separate connection; the provider's own handle is
			// not affected.
			dbHelper.close();
		} catch (Exception e) {
			intCount = 0;
		}
		return intCount;
	}
	// copy all fields except the ID
	public GeodeRotoruserItem copy(Context context) {
		GeodeRotoruserItem item;
		
		try {
			item = new GeodeRotoruserItem(context);
			item.setUsername(this._username);
			item.setPassword(this._password);
			item.setAutostart(this._autostart);
			item.setEmail(this._email);
			item.setFirst(this._first);
			item.setLast(this._last);
			item.setCompany(this._company);
			item.setAccept(this._accept);
			item.setAvailable(this._available);
			item.setAccount(this._account);
			item.setTimer_interval(this._timer_interval);
			item.setBuffer_cycle(this._buffer_cycle);
		} catch (Exception e) {
			item = null;
		}
		return item;
	}
	// copy all fields
	public GeodeRotoruserItem copyall(Context context) {
		GeodeRotoruserItem item;
		
		try {
			item = new GeodeRotoruserItem(context);
			item.setID(this._id);
			item.setUsername(this._username);
			item.setPassword(this._password);
			item.setAutostart(this._autostart);
			item.setEmail(this._email);
			item.setFirst(this._first);
			item.setLast(this._last);
			item.setCompany(this._company);
			item.setAccept(this._accept);
			item.setAvailable(this._available);
			item.setAccount(this._account);
			item.setTimer_interval(this._timer_interval);
			item.setBuffer_cycle(this._buffer_cycle);
		} catch (Exception e) {
			item = null;
		}
		return item;
	}
	@Override
	public String toString() {
		return "";
	}
	// selected newID, get the intID from the string
	private int getIDfromURI(Uri newID) {
		int intID = 0;
		
		try {
			String strURI = newID.toString();
			intID = Integer.parseInt(strURI.replace(GeodeRotoruserProvider.CONTENT_URI.toString() + "/", ""));
		} catch (Exception e) {
		}
		return intID;
	}
}
