/*
 * Maps rows of GeodeRotordefaultmessage_table to item objects and moves them to and from the table
 * through the content resolver at GeodeRotordefaultmessageProvider.CONTENT_URI. insert, updatethis
 * and deletethis act on the row named by this item's _id, while update, delete, select, selectone,
 * listall and count take a caller-supplied SQL where clause. The readers copy cursor columns by
 * position, either into new items or, in fill, into this item. Each database method catches its
 * own exceptions, and those that return a value signal failure as null, false or 0. count_distinct
 * alone skips the resolver and queries the database through the provider's helper class.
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

public class GeodeRotordefaultmessageItem {

	/**
	 * Stays 0 until insert, fill, setID or a reader sets it, and updatethis and deletethis pick
	 * their row by this value.
	 */
	private int _id;
	private String _message = "";
	private int _type = 0;
	private int _lastSelected = 0;
	
	public int getID(){ return _id; }
	public String getMessage(){ return _message; }
	public int getType(){ return _type; }
	public int getLastselected(){ return _lastSelected; }
	
	public void setID(int pID){ _id = pID; }
	public void setMessage(String pMessage){ _message = pMessage; }
	public void setType(int pType){ _type = pType; }
	public void setLastselected(int pLastselected){ _lastSelected = pLastselected; }
	
	/**
	 * The context is not stored; each database method takes its own.
	 */
	public GeodeRotordefaultmessageItem(Context context){
	}

	public Uri insert(Context context) {
		Uri				newID;
		ContentResolver cr;
		ContentValues 	values;
		
		newID = null;
		try {
				cr = context.getContentResolver();
				values = new ContentValues();
				
				values.put("message", _message);
				values.put("type", _type);
				values.put("lastSelected", _lastSelected);
				
				// The provider returns the new row's URI, and getIDfromURI turns its trailing
				// segment into the numeric id stored in _id.
				newID = cr.insert(GeodeRotordefaultmessageProvider.CONTENT_URI, values);
				// Get the assigned ID
				setID(getIDfromURI(newID));
		} 
		catch (Exception ex) {
			// A throw can only come from the resolver call or before it, because getIDfromURI
			// catches its own errors, so _id keeps its earlier value here.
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
				// Each key becomes a column name and each value goes in as String.valueOf text, so
				// {type=2} sets type to "2".
				for (Object key : htvalues.keySet()) {
					values.put((String) key, String.valueOf(htvalues.get(key)));
				}
				
				intCount = cr.update(GeodeRotordefaultmessageProvider.CONTENT_URI, values, where, null);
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

				values.put("message", _message);
				values.put("type", _type);
				values.put("lastSelected", _lastSelected);
				
				// Success means exactly one row changed, so both 0 rows (no row has this _id) and
				// more than one give false.
				if (cr.update(GeodeRotordefaultmessageProvider.CONTENT_URI, values, "_id = " + getID(), null)==1) {
					bResult = true;
				}
		} catch (Exception ex) {}
		
		return bResult; 
	}

	/**
	 * Returns the number of rows the provider reports deleted for where, or 0 if the call throws.
	 */
	public int delete(Context context, String where) {
		int 			intCount;
		ContentResolver cr;

		intCount = 0;
		try {

				cr = context.getContentResolver();
				intCount = cr.delete(GeodeRotordefaultmessageProvider.CONTENT_URI, where, null);
		}
		catch (Exception e){ }
		
		return intCount;
	}

	public boolean deletethis(Context context) {
		boolean bResult;
		ContentResolver cr;

		bResult = false;
		try {

				cr = context.getContentResolver();
				
				// As in updatethis, only a single deleted row counts as success.
				if (cr.delete(GeodeRotordefaultmessageProvider.CONTENT_URI, "_id = " + getID(), null)==1) {
					bResult = true;
				}
		}
		catch (Exception e){ }
		
		return bResult;
	}

	public ArrayList<GeodeRotordefaultmessageItem> select(Context context, String where, String sortorder) {
		ArrayList<GeodeRotordefaultmessageItem>		list;
		ContentResolver				cr;
		Cursor						c;
		
		list = null;
		try {
				list = new ArrayList<GeodeRotordefaultmessageItem>();
				cr = context.getContentResolver();

				// A null projection requests every column, and the loop below reads them by
				// position as _id, message, type, lastSelected, so it depends on that column
				// order.
				c = cr.query(GeodeRotordefaultmessageProvider.CONTENT_URI, null, where, null, sortorder);
				
				// With no rows the list stays empty, so an empty list means no match while null
				// means the query threw.
				if (c.moveToFirst()) {
				    do {
				    	GeodeRotordefaultmessageItem oneitem = new GeodeRotordefaultmessageItem(context);
				    	oneitem.setID(c.getInt(0));
				    	oneitem.setMessage(c.getString(1));
				    	oneitem.setType(c.getInt(2));
				    	oneitem.setLastselected(c.getInt(3));

				        list.add(oneitem);
				    } while (c.moveToNext());
				}
				c.close();
				
		}catch (Exception e) {list = null;}
		
		return list;	
	}
	
	public GeodeRotordefaultmessageItem selectone(Context context, String where, String sortorder) {
		GeodeRotordefaultmessageItem		item;
		ContentResolver				cr;
		Cursor						c;
		
		item = null;
		try {
				item = new GeodeRotordefaultmessageItem(context);
				cr = context.getContentResolver();

				// " LIMIT 1 " is added to the sort text because this query call has no separate
				// limit parameter.
				c = cr.query(GeodeRotordefaultmessageProvider.CONTENT_URI, null, where, null, sortorder + " LIMIT 1 ");
				
				// With no matching row the item still comes back, holding its defaults: _id 0,
				// message "", type 0, lastSelected 0.
				if (c.moveToFirst()) {
			    	item.setID(c.getInt(0));
			    	item.setMessage(c.getString(1));
			    	item.setType(c.getInt(2));
			    	item.setLastselected(c.getInt(3));
				}
				c.close();
				
		}catch (Exception e) {item = null;}
		
		return item;	
	}

	public ArrayList<GeodeRotordefaultmessageItem> listall(Context context, String sortorder) {
		ArrayList<GeodeRotordefaultmessageItem>		list;
		ContentResolver				cr;
		Cursor						c;
		
		list = null;
		try {
				list = new ArrayList<GeodeRotordefaultmessageItem>();
				cr = context.getContentResolver();

				// Same as select but with a null where, so every row is read.
				c = cr.query(GeodeRotordefaultmessageProvider.CONTENT_URI, null, null, null, sortorder);
				
				if (c.moveToFirst()) {
				    do {
				    	GeodeRotordefaultmessageItem oneitem = new GeodeRotordefaultmessageItem(context);
				    	oneitem.setID(c.getInt(0));
				    	oneitem.setMessage(c.getString(1));
				    	oneitem.setType(c.getInt(2));
				    	oneitem.setLastselected(c.getInt(3));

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

				c = cr.query(GeodeRotordefaultmessageProvider.CONTENT_URI, null, where, null, null);
				// The count is the cursor's row count, so every matching row is queried just to
				// count it.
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

				// For intID 5 this gives "_ID = 5"; SQLite ignores case in column names, so it
				// matches the _id column.
				String w = "_ID = " + String.format("%d",intID);
				c = cr.query(GeodeRotordefaultmessageProvider.CONTENT_URI, null, w, null, null);
				// If no row matches, every field keeps its earlier value.
				if (c.moveToFirst()) { 	
			    	_id = c.getInt(0);
			    	_message = c.getString(1);
			    	_type = c.getInt(2);
			    	_lastSelected = c.getInt(3);
				}
				c.close();
				
		}catch (Exception e) {  }
	}
	

	/**
	 * Opens the provider's database directly through the helper and bypasses the provider.
	 * Both columnName and where are placed into the SQL text as they are, and where must not be
	 * empty or the statement ends in "WHERE".
	 */
	public int count_distinct(Context context, String columnName, String where) {
		int 			intCount;
		SQLiteDatabase 	GeodeRotordefaultmessage_DB;

		intCount = 0;
		try {
				GeodeRotordefaultmessageProvider.GeodeRotordefaultmessageDatabaseHelper  dbHelper = 
					new GeodeRotordefaultmessageProvider.GeodeRotordefaultmessageDatabaseHelper(context, GeodeRotordefaultmessageProvider.DATABASE_NAME, 
					   null, GeodeRotordefaultmessageProvider.DATABASE_VERSION);

				GeodeRotordefaultmessage_DB = dbHelper.getWritableDatabase();
				
				String sqlQuery = String.format("SELECT DISTINCT %s FROM GeodeRotordefaultmessage_table WHERE  %s", 
						columnName, where);
				Cursor c = GeodeRotordefaultmessage_DB.rawQuery(sqlQuery, null);
				c.setNotificationUri(context.getContentResolver(), GeodeRotordefaultmessageProvider.CONTENT_URI);
				intCount = c.getCount();
				c.close();
				// The helper is closed only after the cursor, because the cursor reads through the
				// database the helper opened.
				dbHelper.close();
		} catch (Exception ex) {}
		return intCount;
    }
	
	/**
	 * Leaves _id at its default 0, so the copy can be inserted as a new row rather than pointing
	 * at this one.
	 */
	public GeodeRotordefaultmessageItem copy(Context context) {
		GeodeRotordefaultmessageItem		item;

		item = null;
		try {
			item = new GeodeRotordefaultmessageItem(context);
			item.setMessage(_message);
			item.setType(_type);
			item.setLastselected(_lastSelected);
				
		}catch (Exception e) {item = null;}
		
		return item;	
	}
	

	/**
	 * Keeps _id as well, so updatethis or deletethis on the copy act on the same row as this item.
	 */
	public GeodeRotordefaultmessageItem copyall(Context context) {
		GeodeRotordefaultmessageItem		item;

		item = null;
		try {
			item = new GeodeRotordefaultmessageItem(context);
			item.setID(_id);
			item.setMessage(_message);
			item.setType(_type);
			item.setLastselected(_lastSelected);
				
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
				// For the content URI followed by "/12" the replace leaves "12", giving 12; a null
				// URI or a non-numeric remainder throws inside the try, so 0 is returned.
				intID  = Integer.parseInt(strURI.replace(GeodeRotordefaultmessageProvider.CONTENT_URI.toString() + "/", ""));
		} catch (Exception ex) {}
		
		return intID;
	}
	
}
