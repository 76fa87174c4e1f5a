/*
 * Maps rows of GeodeRotorlastpost_table, each holding a count, latitude, longitude, speed and
 * lastdate, to item objects and passes them through the content resolver at
 * GeodeRotorlastpostProvider.CONTENT_URI. Methods ending in "this" act on the row named by _id,
 * while update, delete, select, selectone, listall and count take a caller-supplied where clause.
 * Readers copy the six cursor columns by position into new items or, in fill, into this item. Each
 * database method catches its own exceptions, and those that return a value signal failure as
 * null, false or 0. count_distinct alone bypasses the resolver and queries through the provider's
 * database helper.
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

public class GeodeRotorlastpostItem {
	
	/**
	 * Stays 0 until insert, fill, setID or a reader sets it, and updatethis and deletethis match
	 * their row by this value.
	 */
	private int _id;
	private int _count = 0;
	private float _latitude = 0;
	private float _longitude = 0;
	private float _speed = 0.0f;
	/**
	 * Held as a long and written and read with put(long) and getLong, so its full 64-bit value is
	 * kept.
	 */
	private long _lastdate = 0;
	
	public int getID(){ return _id; }
	public int getCount(){ return _count; }
	public float getLatitude(){ return _latitude; }
	public float getLongitude(){ return _longitude; }
	public float getSpeed(){ return _speed; }
	public long getLastdate(){ return _lastdate; }
 
	public void setID(int pID){ _id = pID; }
	public void setCount(int pCount){ _count = pCount; }
	public void setLatitude(float pLatitude){ _latitude = pLatitude; }
	public void setLongitude(float pLongitude){ _longitude = pLongitude; }
	public void setSpeed(float pSpeed){ _speed = pSpeed; }
	public void setLastdate(long pLastdate){ _lastdate = pLastdate; }
 
	/**
	 * The context is not stored; each database method is handed its own.
	 */
	public GeodeRotorlastpostItem(Context context){
	}
	
	public Uri insert(Context context) {
		Uri				newID;
		ContentResolver cr;
		ContentValues 	values;
		
		newID = null;
		try {
				cr = context.getContentResolver();
				values = new ContentValues();
				
				values.put("count", _count);
				values.put("latitude", _latitude);
				values.put("longitude", _longitude);
				values.put("speed", _speed);
				values.put("lastdate", _lastdate);
				
				// The provider returns the new row's URI, and getIDfromURI parses its trailing
				// segment into _id.
				newID = cr.insert(GeodeRotorlastpostProvider.CONTENT_URI, values);
				// Get the assigned ID
				setID(getIDfromURI(newID));
		} 
		catch (Exception ex) {
			// Only the resolver call or the steps before it can throw here, since getIDfromURI
			// swallows its own errors, so _id is left as it was.
			newID = null;
		}
		return newID ;
	}

	/**
	 * Sets the columns that htvalues names to its values, passed as text for the columns' types
	 * to convert. The return value is the row count the provider reports, or 0 if the call
	 * throws.
	 */
	public int update(Context context, Hashtable htvalues, String where) {
		int 			intCount;
		ContentResolver cr;
		ContentValues 	values;
		
		intCount = 0;
		try {
				cr = context.getContentResolver();
				values = new ContentValues();
				// Each key is a column name and each value is sent as String.valueOf text, so
				// {count=3} sets count to "3" and {speed=1.5} sets speed to "1.5".
				for (Object key : htvalues.keySet()) {
					values.put((String) key, String.valueOf(htvalues.get(key)));
				}
				
				intCount = cr.update(GeodeRotorlastpostProvider.CONTENT_URI, values, where, null);
		}catch (Exception e) {}
		
		return intCount; 
	}
	
	public boolean updatethis(Context context) {
		boolean			bResult;
		ContentResolver cr;
		ContentValues 	values;
		
		bResult = false;
		try {
				cr = context.getContentResolver();
				values = new ContentValues();

				values.put("count", _count);
				values.put("latitude", _latitude);
				values.put("longitude", _longitude);
				values.put("speed", _speed);
				values.put("lastdate", _lastdate);
				
				// Returns true only when exactly one row changed, so a missing row (0) or several
				// rows sharing the id both give false.
				if (cr.update(GeodeRotorlastpostProvider.CONTENT_URI, values, "_id = " + getID(), null)==1) {
					bResult = true;
				}
		} catch (Exception ex) {}
		
		return bResult; 
	}

	/**
	 * Returns the row count the provider reports deleted for where, or 0 when the call throws.
	 */
	public int delete(Context context, String where) {
		int 			intCount;
		ContentResolver cr;

		intCount = 0;
		try {

				cr = context.getContentResolver();
				intCount = cr.delete(GeodeRotorlastpostProvider.CONTENT_URI, where, null);
		}
		catch (Exception ex){ 
		}
		
		return intCount;
	}

	public boolean deletethis(Context context) {
		boolean bResult;
		ContentResolver cr;

		bResult = false;
		try {

				cr = context.getContentResolver();
				
				// Only a single deleted row counts as success, as in updatethis.
				if (cr.delete(GeodeRotorlastpostProvider.CONTENT_URI, "_id = " + getID(), null)==1) {
					bResult = true;
				}
		}
		catch (Exception e){ }
		
		return bResult;
	}

	public ArrayList<GeodeRotorlastpostItem> select(Context context, String where, String sortorder) {
		ArrayList<GeodeRotorlastpostItem>		list;
		ContentResolver				cr;
		Cursor						c;
		
		list = null;
		try {
				list = new ArrayList<GeodeRotorlastpostItem>();
				cr = context.getContentResolver();

				// A null projection fetches all columns, read below as _id, count, latitude,
				// longitude, speed, lastdate by index 0 to 5, so the table's column order must
				// match.
				c = cr.query(GeodeRotorlastpostProvider.CONTENT_URI, null, where, null, sortorder);
				
				// No rows leaves the list empty, so an empty list means no match and null means
				// the query threw.
				if (c.moveToFirst()) {
				    do {
				    	GeodeRotorlastpostItem oneitem = new GeodeRotorlastpostItem(context);
				    	oneitem.setID(c.getInt(0));
				    	oneitem.setCount(c.getInt(1));
				    	oneitem.setLatitude(c.getFloat(2));
				    	oneitem.setLongitude(c.getFloat(3));
				    	oneitem.setSpeed(c.getFloat(4));
				    	oneitem.setLastdate(c.getLong(5));

				        list.add(oneitem);
				    } while (c.moveToNext());
				}
				c.close();
				
		}catch (Exception e) {list = null;}
		
		return list;	
	}
	
	public GeodeRotorlastpostItem selectone(Context context, String where, String sortorder) {
		GeodeRotorlastpostItem		item;
		ContentResolver				cr;
		Cursor						c;
		
		item = null;
		try {
				item = new GeodeRotorlastpostItem(context);
				cr = context.getContentResolver();

				// The limit is added to the sort text because this query overload has no limit
				// argument.
				c = cr.query(GeodeRotorlastpostProvider.CONTENT_URI, null, where, null, sortorder + " LIMIT 1 ");
				
				// If nothing matches, the item is still returned with all-zero fields, including
				// _id 0.
				if (c.moveToFirst()) {
			    	item.setID(c.getInt(0));
			    	item.setCount(c.getInt(1));
			    	item.setLatitude(c.getFloat(2));
			    	item.setLongitude(c.getFloat(3));
			    	item.setSpeed(c.getFloat(4));
			    	item.setLastdate(c.getLong(5));
				}
				c.close();
				
		}catch (Exception e) {item = null;}
		
		return item;	
	}

	public ArrayList<GeodeRotorlastpostItem> listall(Context context, String sortorder) {
		ArrayList<GeodeRotorlastpostItem>		list;
		ContentResolver				cr;
		Cursor						c;
		
		list = null;
		try {
				list = new ArrayList<GeodeRotorlastpostItem>();
				cr = context.getContentResolver();

				// Same as select with a null where, so every row is read.
				c = cr.query(GeodeRotorlastpostProvider.CONTENT_URI, null, null, null, sortorder);
				
				if (c.moveToFirst()) {
				    do {
				    	GeodeRotorlastpostItem oneitem = new GeodeRotorlastpostItem(context);
				    	oneitem.setID(c.getInt(0));
				    	oneitem.setCount(c.getInt(1));
				    	oneitem.setLatitude(c.getFloat(2));
				    	oneitem.setLongitude(c.getFloat(3));
				    	oneitem.setSpeed(c.getFloat(4));
				    	oneitem.setLastdate(c.getLong(5));

				        list.add(oneitem);
				    } while (c.moveToNext());
				}
				c.close();
				
		}catch (Exception e) {list = null;}
		
		return list;	
	}
	
	public int count(Context context, String where) {
		int 	intCount;
		ContentResolver		cr;
		Cursor				c;

		intCount = 0;
		try {
				cr = context.getContentResolver();

				c = cr.query(GeodeRotorlastpostProvider.CONTENT_URI, null, where, null, null);
				// Counts by fetching the matching rows and taking the cursor's size.
				intCount = c.getCount();
				c.close();
		} catch (Exception ex) {}
		return intCount;
	}

	public void fill(Context context, int intID) {
		ContentResolver				cr;
		Cursor						c;
		
		try {
				cr = context.getContentResolver();

				// For intID 9 this gives "_ID = 9", which SQLite matches to the _id column because
				// column names ignore case.
				String w = "_ID = " + String.format("%d",intID);
				c = cr.query(GeodeRotorlastpostProvider.CONTENT_URI, null, w, null, null);
				// With no match the fields keep their previous values, so a failed lookup is not
				// visible to the caller.
				if (c.moveToFirst()) { 	
			    	_id = c.getInt(0);
			    	_count = c.getInt(1);
			    	_latitude = c.getFloat(2);
			    	_longitude = c.getFloat(3);
			    	_speed = c.getFloat(4);
			    	_lastdate = c.getLong(5);
				}
				c.close();
				
		}catch (Exception e) {  }
	}
	

	/**
	 * Opens the provider's database directly and bypasses the provider. columnName and
	 * where are placed into the SQL text as they are, and an empty where leaves a statement that
	 * ends in "WHERE".
	 */
	public int count_distinct(Context context, String columnName, String where) {
		int 			intCount;
		SQLiteDatabase 	GeodeRotorlastpost_DB;

		intCount = 0;
		try {
				GeodeRotorlastpostProvider.GeodeRotorlastpostDatabaseHelper  dbHelper = 
					new GeodeRotorlastpostProvider.GeodeRotorlastpostDatabaseHelper(context, GeodeRotorlastpostProvider.DATABASE_NAME, 
					   null, GeodeRotorlastpostProvider.DATABASE_VERSION);

				GeodeRotorlastpost_DB = dbHelper.getWritableDatabase();
				
				String sqlQuery = String.format("SELECT DISTINCT %s FROM GeodeRotorlastpost_table WHERE  %s", 
						columnName, where);
				// The result is one row per distinct value of columnName, so getCount gives the
				// number of distinct values among rows matching where.
				Cursor c = GeodeRotorlastpost_DB.rawQuery(sqlQuery, null);
				c.setNotificationUri(context.getContentResolver(), GeodeRotorlastpostProvider.CONTENT_URI);
				intCount = c.getCount();
				c.close();
				// The cursor is closed before the helper because it reads through the database the
				// helper opened.
				dbHelper.close();
		} catch (Exception ex) {}
		return intCount;
    }
	
	/**
	 * _id is not copied and stays 0, so the copy can be inserted as a new row.
	 */
	public GeodeRotorlastpostItem copy(Context context) {
		GeodeRotorlastpostItem		item;

		item = null;
		try {
			item = new GeodeRotorlastpostItem(context);			
			item.setCount(_count);
			item.setLatitude(_latitude);
			item.setLongitude(_longitude);
			item.setSpeed(_speed);
			item.setLastdate(_lastdate);
				
		}catch (Exception e) {item = null;}
		
		return item;	
	}
	

	/**
	 * Copies _id as well, so the copy's updatethis and deletethis target the same row as this
	 * item.
	 */
	public GeodeRotorlastpostItem copyall(Context context) {
		GeodeRotorlastpostItem		item;

		item = null;
		try {
			item = new GeodeRotorlastpostItem(context);
			item.setID(_id);
			item.setCount(_count);
			item.setLatitude(_latitude);
			item.setLongitude(_longitude);
			item.setSpeed(_speed);
			item.setLastdate(_lastdate);
				
		}catch (Exception e) {item = null;}
		
		return item;	
	}
	
	@Override
	public String toString() {
		String mstring;
		
		mstring = "";
		return mstring;
	}

	
	// ================================
	// *** Private methods section ***
	// ================================
	private int getIDfromURI(Uri newID){
		int intID;
		String strURI;

		intID = 0;
		try {
				strURI = newID.toString();
				// The content URI plus "/42" reduces to "42", which parses to 42; a null URI or
				// non-numeric text throws inside the try and leaves 0.
				intID  = Integer.parseInt(strURI.replace(GeodeRotorlastpostProvider.CONTENT_URI.toString() + "/", ""));
		} catch (Exception ex) {}
		
		return intID;
	}
	
}
