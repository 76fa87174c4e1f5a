/*
 * Holds one row of a message buffer table in plain fields (position, speed, message text and
 * several driving counters) and copies it to and from that table through the content provider at
 * GeodeRotormsgbufferProvider.CONTENT_URI. Writes build ContentValues keyed by column name, while
 * every read asks for all columns and pulls each value by the provider's fixed column position
 * into the setters or fields. The _id field ties an object to its row: insert sets it from the
 * returned URI, and updatethis and deletethis then use it to build their where text. Every method
 * catches all exceptions and reports failure only through a null, false or zero result.
 * count_distinct alone skips the provider and queries the database file through the provider's
 * helper.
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

/**
 * One buffered message row with position, speed and driving counters, mirrored to the table behind
 * GeodeRotormsgbufferProvider.CONTENT_URI. Every read method maps cursor columns by the provider's
 * *_COLUMN positions, so those must match the provider's table. Insert and update use column
 * names instead.
 */
public class GeodeRotormsgbufferItem
{
	 /**
	  * Each field is one column of the table, named as the field without its leading underscore;
	  * _id stays 0 until insert, fill, select, selectone or listall sets it.
	  */
	 private int                   _id        = 0;
	 private int                   _count     = 0;
	 private float                 _latitude  = 0f;
	 private float                 _longitude = 0f;
	 private float                 _speed     = 0f;
	 private float                 _accuracy  = 0f;
	 private float                 _bearing   = 0f;
	 private float                 _altitude  = 0f;
	 /**
	  * Kept as a long so a large whole number survives the round trip, since reads use getLong for
	  * this column.
	  */
	 private long                  _lastdate  = 0;
	 /**
	  * The string fields start empty, but a read sets them to whatever getString returns for the
	  * column, so they may be null after a read.
	  */
	 private String                _message   = "";
	 private String                _movement  = "";
	 private String                _maplink   = "";
	 private String                _speed_string   = "";
	 private String                _devicedate = "";
	 private String                _app = "";
	 /**
	  * These counters and maxima are stored and read back exactly like the other numeric fields;
	  * nothing in this class computes them.
	  */
	 private float                 _odometer     = 0f;
	 private float                 _maxspeed     = 0f;
	 private int                   _hardaccel = 0;
	 private int                   _hardbrake = 0;
	 private int                   _phoneusage = 0;
	 private float                 _maxaccel     = 0f;
	 private float                 _maxbrake     = 0f;
	 private int                   _accelcount = 0;
	 private int                   _brakecount = 0;
	 private int                   _maxaccelduration = 0;
	 private int                   _maxbrakeduration = 0;
	 /**
	  * Written and read like any other int column; its values are set only by callers or by reads
	  * from the table.
	  */
	 private int                   _sent      = 0;

     /**
      * Getters return the fields as held, so values reflect the last set, insert or read, not the
      * current row in the table.
      */
     public int getID()       {return _id;}
	 public int getCount()    {return _count;}  
	 public float getLatitude()     {return _latitude;}  
	 public float getLongitude()     {return _longitude;}  
	 public float getSpeed()     {return _speed;}  
	 public float getAccuracy()     {return _accuracy;}  
	 public float getBearing()     {return _bearing;}  
	 public float getAltitude()     {return _altitude;}  
	 public long getLastdate()     {return _lastdate;}  
	 public String getMessage()     {return _message;}  
	 public String getMovement()     {return _movement;}  
	 public String getMaplink()     {return _maplink;}  
	 public String getSpeed_string()     {return _speed_string;}  
	 public String getDevicedate()     {return _devicedate;}
	 public String getApp()     {return _app;}
	 public float getOdometer()     {return _odometer;}  
	 public float getMaxspeed()     {return _maxspeed;}  
	 public int getHardaccel()    {return _hardaccel;}  
	 public int getHardbrake()    {return _hardbrake;}  
	 public int getPhoneusage()    {return _phoneusage;}  
	 public float getMaxaccel()     {return _maxaccel;}  
	 public float getMaxbrake()     {return _maxbrake;}  
	 public int getAccelcount()    {return _accelcount;}  
	 public int getBrakecount()    {return _brakecount;}
	 public int getMaxaccelduration()    {return _maxaccelduration;}
	 public int getMaxbrakeduration()    {return _maxbrakeduration;}
	 public int getSent()    {return _sent;}
	 
	 /**
	  * Setters store the value without any check or range limit; nothing reaches the table until
	  * insert or updatethis runs.
	  */
	 public void setID(int pID)       {_id = pID;}
	 public void setCount(int pCount)    {_count = pCount;}  
	 public void setLatitude(float pLatitude)    {_latitude = pLatitude;}  
	 public void setLongitude(float pLongitude)    {_longitude = pLongitude;}  
	 public void setSpeed(float pSpeed)    {_speed = pSpeed;}  
	 public void setAccuracy(float pAccuracy)    {_accuracy = pAccuracy;}
	 public void setBearing(float pBearing)    {_bearing = pBearing;}  
	 public void setAltitude(float pAltitude)    {_altitude = pAltitude;}  
	 public void setLastdate(long pLastdate)    {_lastdate = pLastdate;}  
	 public void setMessage(String pMessage)    {_message = pMessage;}
	 public void setMovement(String pMovement)    {_movement = pMovement;}  
	 public void setMaplink(String pMaplink)    {_maplink = pMaplink;}  
	 public void setSpeed_string(String pSpeed_string)    {_speed_string = pSpeed_string;}  
	 public void setDevicedate(String pDevicedate)    {_devicedate = pDevicedate;}  
	 public void setApp(String pApp)    {_app = pApp;}  
	 public void setOdometer(float pOdometer)    {_odometer = pOdometer;}  
	 public void setMaxspeed(float pMaxspeed)    {_maxspeed = pMaxspeed;}
	 public void setHardaccel(int pHardaccel)    {_hardaccel = pHardaccel;}  
	 public void setHardbrake(int pHardbrake)    {_hardbrake = pHardbrake;}  
	 public void setPhoneusage(int pPhoneusage)    {_phoneusage = pPhoneusage;}  
	 public void setMaxaccel(float pMaxaccel)    {_maxaccel = pMaxaccel;}
	 public void setMaxbrake(float pMaxbrake)    {_maxbrake = pMaxbrake;}
	 public void setAccelcount(int pAccelcount)    {_accelcount = pAccelcount;}  
	 public void setBrakecount(int pBrakecount)    {_brakecount = pBrakecount;}
	 public void setMaxaccelduration(int pMaxaccelduration)    {_maxaccelduration = pMaxaccelduration;}
	 public void setMaxbrakeduration(int pMaxbrakeduration)    {_maxbrakeduration = pMaxbrakeduration;}
	 public void setSent(int pSent)    {_sent = pSent;}
	 
	 /**
	  * The context is not kept; each data method takes its own context when called.
	  */
	 public GeodeRotormsgbufferItem( Context context)
	 {
		
	 }
	 
	 /**
	  * Adds this object as a new row and returns the provider's URI for it, or null when anything
	  * throws. On success _id is replaced with the number parsed from that URI, so updatethis and
	  * deletethis on this object then act on the new row.
	  */
	 public Uri insert(Context context)
	 {
		 Uri newID = null;
		 try
		 {
			 ContentResolver cr = context.getContentResolver();
			 ContentValues values = new ContentValues();
			 // _id is not put, so whatever _id held before has no effect on the new row; its id
			 // comes back only through the returned URI.
			 values.put("count",             _count);
	         values.put("latitude",             _latitude);
	         values.put("longitude",             _longitude);
	         values.put("speed",             _speed);
	         values.put("accuracy", 			_accuracy);
	         values.put("bearing", 			    _bearing);
	         values.put("altitude", 			_altitude);
	         values.put("lastdate", 			_lastdate);
	         values.put("message",	 			_message);
	         values.put("movement",	 			_movement);
	         values.put("maplink",	 			_maplink);
	         values.put("speed_string",	 			_speed_string);
	         values.put("devicedate",	 		_devicedate);
	         values.put("app",	 		_app);
	         values.put("odometer",	 		_odometer);
	         values.put("maxspeed",	 		_maxspeed);
	         values.put("hardaccel",	 		_hardaccel);
	         values.put("hardbrake",	 		_hardbrake);
	         values.put("phoneusage",	 		_phoneusage);
	         values.put("maxaccel",	 			_maxaccel);
	         values.put("maxbrake",	 			_maxbrake);
	         values.put("accelcount",	 		_accelcount);
	         values.put("brakecount",	 		_brakecount);
	         values.put("maxaccelduration",	 		_maxaccelduration);
	         values.put("maxbrakeduration",	 		_maxbrakeduration);
	         values.put("sent",	 		_sent);
             // If the provider returns null here, getIDfromURI catches the failure and _id becomes
             // 0 while this method still returns null.
             newID = cr.insert(GeodeRotormsgbufferProvider.CONTENT_URI, values);
			 // Done after the insert so _id matches the stored row; a failed parse leaves _id at 0
			 // and the URI is still returned.
			 setID(getIDfromURI(newID));
	     }
	     catch(Exception e)
	     {
	    	 newID = null;
	     }
		 return newID;
	 }

	 /**
	  * Sets the columns that htvalues names to its values, passed as text for the columns' types
	  * to convert. The where text goes to the provider as given, with no selection arguments.
	  * Returns the affected row count, or 0 if anything throws.
	  */
	 public int update(Context context,Hashtable htvalues,String where)
	 {
		 // Stays 0 when any step throws, so a failure and a where text matching no row give the
		 // same result.
		 int intCount = 0;
		 try
		 {
			 ContentResolver cr = context.getContentResolver();
			 ContentValues values = new ContentValues();
			 // Each key must be a String column name; a key of any other type makes the cast throw
			 // and the method returns 0.
			 for (Object key : htvalues.keySet()) {
				 // Each value goes in as its text form, so for example an Integer 5 is stored as
				 // the text 5.
				 values.put((String) key, String.valueOf(htvalues.get(key)));
			 }
			 intCount = cr.update(GeodeRotormsgbufferProvider.CONTENT_URI,values,where,null);
	     }
	     catch(Exception e)
	     {
	     }
		 return intCount;
	 }
	 
	 /**
	  * Writes every field except _id to the row whose _id equals this object's _id and returns
	  * true only when exactly one row changed.
	  */
	 public boolean updatethis(Context context)
	 {
	     boolean bResult = false;
		 try
		 {
			 ContentResolver cr = context.getContentResolver();
			 ContentValues values = new ContentValues();
			 values.put("count",             _count);
	         values.put("latitude",             _latitude);
	         values.put("longitude",             _longitude);
	         values.put("speed",             _speed);
	         values.put("accuracy", 			_accuracy);
	         values.put("bearing", 			    _bearing);
	         values.put("altitude", 			_altitude);
	         values.put("lastdate", 			_lastdate);
	         values.put("message",	 			_message);
	         values.put("movement",	 			_movement);
	         values.put("maplink",	 			_maplink);
	         values.put("speed_string",	 			_speed_string);
	         values.put("devicedate",	 		_devicedate);
	         values.put("app",	 		_app);
	         values.put("odometer",	 		_odometer);
	         values.put("maxspeed",	 		_maxspeed);
	         values.put("hardaccel",	 		_hardaccel);
	         values.put("hardbrake",	 		_hardbrake);
	         values.put("phoneusage",	 		_phoneusage);
	         values.put("maxaccel",	 			_maxaccel);
	         values.put("maxbrake",	 			_maxbrake);
	         values.put("accelcount",	 		_accelcount);
	         values.put("brakecount",	 		_brakecount);
	         values.put("maxaccelduration",	 		_maxaccelduration);
	         values.put("maxbrakeduration",	 		_maxbrakeduration);
	         values.put("sent",	 		_sent);
	         // The where text is built from the held id, so an object never inserted or read keeps
	         // id 0 and updates only a row whose _id is 0.
	         int intret = cr.update(GeodeRotormsgbufferProvider.CONTENT_URI, values, "_id = " + getID(), null);
			 // Any count other than one, including zero rows, gives false, as does an exception.
			 if(intret == 1) bResult = true;
	     }
	     catch(Exception e)
	     {
	     }
		 return bResult;
	 }
	 
	 /**
	  * Removes the rows matching where, passed to the provider as given with no selection
	  * arguments, and returns the count the provider reports, or 0 on failure.
	  */
	 public int delete(Context context,String where)
	 {
		 int intCount = 0;
		 try
		 {
			 ContentResolver cr = context.getContentResolver();
			 intCount = cr.delete(GeodeRotormsgbufferProvider.CONTENT_URI, where, null);
	     }
	     catch(Exception e)
	     {
	     }
		 return intCount;
	 }
	 
	 /**
	  * Deletes the row whose _id equals the held id and returns true only when exactly one row was
	  * removed; the fields keep their values afterwards.
	  */
	 public boolean deletethis(Context context)
	 {
	     boolean bResult = false;
		 try
		 {
			 ContentResolver cr = context.getContentResolver();
			 int intret = cr.delete(GeodeRotormsgbufferProvider.CONTENT_URI, "_id = " + getID(), null);
			 if(intret == 1) bResult = true;
	     }
	     catch(Exception e)
	     {
	     }
		 return bResult;
	 }
	 
	 /**
	  * Returns a new item for each matching row in cursor order, an empty list when nothing
	  * matches, and null when anything throws.
	  */
	 public ArrayList<GeodeRotormsgbufferItem> select(Context context,String where,String sortorder)
	 {
		 ArrayList<GeodeRotormsgbufferItem> list = null;	 
		 try
		 {
		     // Created before the query, so an empty list means no matching rows while null means
		     // an exception.
		     list = new ArrayList<GeodeRotormsgbufferItem>();
			 ContentResolver cr = context.getContentResolver();
			 // A null projection returns all columns, which is what lets the reads below use the
			 // provider's column positions.
			 Cursor c = cr.query(GeodeRotormsgbufferProvider.CONTENT_URI, null, where, null, sortorder);
			 // moveToFirst is false on an empty cursor, so the loop body never runs and the list
			 // stays empty.
			 if (c.moveToFirst()) 
			 {
				do
				{
					// Each row gets its own new object, so the items share no state with each
					// other or with this object.
					GeodeRotormsgbufferItem oneitem = new GeodeRotormsgbufferItem(context);
				    oneitem.setID(c.getInt(GeodeRotormsgbufferProvider.ID_COLUMN));
				    oneitem.setCount(c.getInt(GeodeRotormsgbufferProvider.COUNT_COLUMN));
					oneitem.setLatitude(c.getFloat(GeodeRotormsgbufferProvider.LATITUDE_COLUMN));
					oneitem.setLongitude(c.getFloat(GeodeRotormsgbufferProvider.LONGITUDE_COLUMN));
					oneitem.setSpeed(c.getFloat(GeodeRotormsgbufferProvider.SPEED_COLUMN));
					oneitem.setAccuracy(c.getFloat(GeodeRotormsgbufferProvider.ACCURACY_COLUMN));
					oneitem.setBearing(c.getFloat(GeodeRotormsgbufferProvider.BEARING_COLUMN));
					oneitem.setAltitude(c.getFloat(GeodeRotormsgbufferProvider.ALTITUDE_COLUMN));
					oneitem.setLastdate(c.getLong(GeodeRotormsgbufferProvider.LASTDATE_COLUMN));
					oneitem.setMessage(c.getString(GeodeRotormsgbufferProvider.MESSAGE_COLUMN));
					oneitem.setMovement(c.getString(GeodeRotormsgbufferProvider.MOVEMENT_COLUMN));
					oneitem.setMaplink(c.getString(GeodeRotormsgbufferProvider.MAPLINK_COLUMN));
					oneitem.setSpeed_string(c.getString(GeodeRotormsgbufferProvider.SPEED_STRING_COLUMN));
					oneitem.setDevicedate(c.getString(GeodeRotormsgbufferProvider.DEVICEDATE_COLUMN));
					oneitem.setApp(c.getString(GeodeRotormsgbufferProvider.APP_COLUMN));
					oneitem.setOdometer(c.getFloat(GeodeRotormsgbufferProvider.ODOMETER_COLUMN));
					oneitem.setMaxspeed(c.getFloat(GeodeRotormsgbufferProvider.MAXSPEED_COLUMN));
					oneitem.setHardaccel(c.getInt(GeodeRotormsgbufferProvider.HARDACCEL_COLUMN));
					oneitem.setHardbrake(c.getInt(GeodeRotormsgbufferProvider.HARDBRAKE_COLUMN));
					oneitem.setPhoneusage(c.getInt(GeodeRotormsgbufferProvider.PHONEUSAGE_COLUMN));
					oneitem.setMaxaccel(c.getFloat(GeodeRotormsgbufferProvider.MAXACCEL_COLUMN));
					oneitem.setMaxbrake(c.getFloat(GeodeRotormsgbufferProvider.MAXBRAKE_COLUMN));
					oneitem.setAccelcount(c.getInt(GeodeRotormsgbufferProvider.ACCELCOUNT_COLUMN));
					oneitem.setBrakecount(c.getInt(GeodeRotormsgbufferProvider.BRAKECOUNT_COLUMN));
					oneitem.setMaxaccelduration(c.getInt(GeodeRotormsgbufferProvider.MAXACCELDURATION_COLUMN));
					oneitem.setMaxbrakeduration(c.getInt(GeodeRotormsgbufferProvider.MAXBRAKEDURATION_COLUMN));
					oneitem.setSent(c.getInt(GeodeRotormsgbufferProvider.SENT_COLUMN));
				    list.add(oneitem);
		         }while(c.moveToNext());
		      }
		      // Reached only after the loop; when a read throws, the catch below returns null
		      // instead.
		      c.close();
	       }
	       catch(Exception e)
	       {
	    	   list = null;
	       }
		 return list;
	 }
     
	 /**
	  * Returns one item filled from the first matching row in sortorder, a blank item with id 0
	  * when nothing matches, or null when anything throws.
	  */
	 public GeodeRotormsgbufferItem selectone(Context context,String where,String sortorder)
	 {
		 GeodeRotormsgbufferItem oneitem;	 
		 try
		 {
		     // Created before the query, so when no row matches the caller gets this default item,
		     // not null; check getID for 0 to tell the cases apart.
		     oneitem = new GeodeRotormsgbufferItem(context);
			 ContentResolver cr = context.getContentResolver();
			 // LIMIT 1 is added to the end of the sort text, so the provider receives the sort
			 // columns followed by the limit and returns at most one row.
			 Cursor c = cr.query(GeodeRotormsgbufferProvider.CONTENT_URI, null, where, null, sortorder + " LIMIT 1 ");
			 if (c.moveToFirst()) 
			 {
				 oneitem.setID(c.getInt(GeodeRotormsgbufferProvider.ID_COLUMN));
				 oneitem.setCount(c.getInt(GeodeRotormsgbufferProvider.COUNT_COLUMN));
				 oneitem.setLatitude(c.getFloat(GeodeRotormsgbufferProvider.LATITUDE_COLUMN));
				 oneitem.setLongitude(c.getFloat(GeodeRotormsgbufferProvider.LONGITUDE_COLUMN));
				 oneitem.setSpeed(c.getFloat(GeodeRotormsgbufferProvider.SPEED_COLUMN));
				 oneitem.setAccuracy(c.getFloat(GeodeRotormsgbufferProvider.ACCURACY_COLUMN));
				 oneitem.setBearing(c.getFloat(GeodeRotormsgbufferProvider.BEARING_COLUMN));
				 oneitem.setAltitude(c.getFloat(GeodeRotormsgbufferProvider.ALTITUDE_COLUMN));
				 oneitem.setLastdate(c.getLong(GeodeRotormsgbufferProvider.LASTDATE_COLUMN));
				 oneitem.setMessage(c.getString(GeodeRotormsgbufferProvider.MESSAGE_COLUMN));
				 oneitem.setMovement(c.getString(GeodeRotormsgbufferProvider.MOVEMENT_COLUMN));
				 oneitem.setMaplink(c.getString(GeodeRotormsgbufferProvider.MAPLINK_COLUMN));
				 oneitem.setSpeed_string(c.getString(GeodeRotormsgbufferProvider.SPEED_STRING_COLUMN));
				 oneitem.setDevicedate(c.getString(GeodeRotormsgbufferProvider.DEVICEDATE_COLUMN));
				 oneitem.setApp(c.getString(GeodeRotormsgbufferProvider.APP_COLUMN));
				 oneitem.setOdometer(c.getFloat(GeodeRotormsgbufferProvider.ODOMETER_COLUMN));
				 oneitem.setMaxspeed(c.getFloat(GeodeRotormsgbufferProvider.MAXSPEED_COLUMN));
				 oneitem.setHardaccel(c.getInt(GeodeRotormsgbufferProvider.HARDACCEL_COLUMN));
				 oneitem.setHardbrake(c.getInt(GeodeRotormsgbufferProvider.HARDBRAKE_COLUMN));
				 oneitem.setPhoneusage(c.getInt(GeodeRotormsgbufferProvider.PHONEUSAGE_COLUMN));
				 oneitem.setMaxaccel(c.getFloat(GeodeRotormsgbufferProvider.MAXACCEL_COLUMN));
				 oneitem.setMaxbrake(c.getFloat(GeodeRotormsgbufferProvider.MAXBRAKE_COLUMN));
				 oneitem.setAccelcount(c.getInt(GeodeRotormsgbufferProvider.ACCELCOUNT_COLUMN));
				 oneitem.setBrakecount(c.getInt(GeodeRotormsgbufferProvider.BRAKECOUNT_COLUMN));
				 oneitem.setMaxaccelduration(c.getInt(GeodeRotormsgbufferProvider.MAXACCELDURATION_COLUMN));
				 oneitem.setMaxbrakeduration(c.getInt(GeodeRotormsgbufferProvider.MAXBRAKEDURATION_COLUMN));
				 oneitem.setSent(c.getInt(GeodeRotormsgbufferProvider.SENT_COLUMN));
		      }
		      c.close();
	       }
	       catch(Exception e)
	       {
	    	   oneitem = null;
	       }
		 return oneitem;
	 }
     
	 /**
	  * Same as select with no where text, so every row in the table is read; the list is empty for
	  * an empty table and null on failure.
	  */
	 public ArrayList<GeodeRotormsgbufferItem> listall(Context context,String sortorder)
	 {
		 ArrayList<GeodeRotormsgbufferItem> list = null;	 
		 try
		 {
		     list = new ArrayList<GeodeRotormsgbufferItem>();
			 ContentResolver cr = context.getContentResolver();
			 // Passing null for selection asks for all rows, which on a large table builds one
			 // object per row in memory.
			 Cursor c = cr.query(GeodeRotormsgbufferProvider.CONTENT_URI, null, null, null, sortorder);
			 if (c.moveToFirst()) 
			 {
				do
				{
					GeodeRotormsgbufferItem oneitem = new GeodeRotormsgbufferItem(context);
				    oneitem.setID(c.getInt(GeodeRotormsgbufferProvider.ID_COLUMN));
				    oneitem.setCount(c.getInt(GeodeRotormsgbufferProvider.COUNT_COLUMN));
					oneitem.setLatitude(c.getFloat(GeodeRotormsgbufferProvider.LATITUDE_COLUMN));
					oneitem.setLongitude(c.getFloat(GeodeRotormsgbufferProvider.LONGITUDE_COLUMN));
					oneitem.setSpeed(c.getFloat(GeodeRotormsgbufferProvider.SPEED_COLUMN));
					oneitem.setAccuracy(c.getFloat(GeodeRotormsgbufferProvider.ACCURACY_COLUMN));
					oneitem.setBearing(c.getFloat(GeodeRotormsgbufferProvider.BEARING_COLUMN));
					oneitem.setAltitude(c.getFloat(GeodeRotormsgbufferProvider.ALTITUDE_COLUMN));
					oneitem.setLastdate(c.getLong(GeodeRotormsgbufferProvider.LASTDATE_COLUMN));
					oneitem.setMessage(c.getString(GeodeRotormsgbufferProvider.MESSAGE_COLUMN));
					oneitem.setMovement(c.getString(GeodeRotormsgbufferProvider.MOVEMENT_COLUMN));
					oneitem.setMaplink(c.getString(GeodeRotormsgbufferProvider.MAPLINK_COLUMN));
					oneitem.setSpeed_string(c.getString(GeodeRotormsgbufferProvider.SPEED_STRING_COLUMN));
					oneitem.setDevicedate(c.getString(GeodeRotormsgbufferProvider.DEVICEDATE_COLUMN));
					oneitem.setApp(c.getString(GeodeRotormsgbufferProvider.APP_COLUMN));
					oneitem.setOdometer(c.getFloat(GeodeRotormsgbufferProvider.ODOMETER_COLUMN));
					oneitem.setMaxspeed(c.getFloat(GeodeRotormsgbufferProvider.MAXSPEED_COLUMN));
					oneitem.setHardaccel(c.getInt(GeodeRotormsgbufferProvider.HARDACCEL_COLUMN));
					oneitem.setHardbrake(c.getInt(GeodeRotormsgbufferProvider.HARDBRAKE_COLUMN));
					oneitem.setPhoneusage(c.getInt(GeodeRotormsgbufferProvider.PHONEUSAGE_COLUMN));
					oneitem.setMaxaccel(c.getFloat(GeodeRotormsgbufferProvider.MAXACCEL_COLUMN));
					oneitem.setMaxbrake(c.getFloat(GeodeRotormsgbufferProvider.MAXBRAKE_COLUMN));
					oneitem.setAccelcount(c.getInt(GeodeRotormsgbufferProvider.ACCELCOUNT_COLUMN));
					oneitem.setBrakecount(c.getInt(GeodeRotormsgbufferProvider.BRAKECOUNT_COLUMN));
					oneitem.setMaxaccelduration(c.getInt(GeodeRotormsgbufferProvider.MAXACCELDURATION_COLUMN));
					oneitem.setMaxbrakeduration(c.getInt(GeodeRotormsgbufferProvider.MAXBRAKEDURATION_COLUMN));
					oneitem.setSent(c.getInt(GeodeRotormsgbufferProvider.SENT_COLUMN));
				    list.add(oneitem);
		         }while(c.moveToNext());
		      }
			  c.close();
	       }
	       catch(Exception e)
	       {
	    	   list = null;
	       }
		 return list;
	 }
     
	 /**
	  * Counts matching rows by running the full query and reading the cursor size; it returns 0
	  * for no match and also when anything throws.
	  */
	 public int count(Context context,String where)
	 {
		 int intCount = 0;
		 try
		 {
			 ContentResolver cr = context.getContentResolver();
			 Cursor c = cr.query(GeodeRotormsgbufferProvider.CONTENT_URI, null,where, null, null);
			 // getCount gives the number of rows the cursor holds, so every column of every
			 // matching row is fetched only to be counted.
			 intCount = c.getCount();
			 c.close();
	     }
	     catch(Exception e)
	     {
	     }
		 return intCount;
	 }
	 
	 /**
	  * Loads the row whose _id is intID into this object's fields; when no row matches or anything
	  * throws, the fields keep their previous values.
	  */
	 public void fill(Context context,int intID)
	 {
		 try
		 {
			 ContentResolver cr = context.getContentResolver();
			 // Built from the int with %d, so for example intID 42 gives the where text _ID = 42;
			 // SQLite compares column names without regard to case, so this matches the _id
			 // column.
			 String w = "_ID = " + String.format("%d",intID);
			 Cursor c = cr.query(GeodeRotormsgbufferProvider.CONTENT_URI, null,w, null, null);
			 // Fields are assigned directly, not through the setters, so only the first matching
			 // row is read.
			 if (c.moveToFirst()) 
			 {
			     _id = c.getInt(GeodeRotormsgbufferProvider.ID_COLUMN);
			     _count = c.getInt(GeodeRotormsgbufferProvider.COUNT_COLUMN);
			     _latitude = c.getFloat(GeodeRotormsgbufferProvider.LATITUDE_COLUMN);
			     _longitude = c.getFloat(GeodeRotormsgbufferProvider.LONGITUDE_COLUMN);
				 _speed = c.getFloat(GeodeRotormsgbufferProvider.SPEED_COLUMN);
				 _accuracy = c.getFloat(GeodeRotormsgbufferProvider.ACCURACY_COLUMN);
				 _bearing = c.getFloat(GeodeRotormsgbufferProvider.BEARING_COLUMN);
				 _altitude = c.getFloat(GeodeRotormsgbufferProvider.ALTITUDE_COLUMN);
				 _lastdate = c.getLong(GeodeRotormsgbufferProvider.LASTDATE_COLUMN);
				 _message = c.getString(GeodeRotormsgbufferProvider.MESSAGE_COLUMN);
				 _movement = c.getString(GeodeRotormsgbufferProvider.MOVEMENT_COLUMN);
				 _maplink  = c.getString(GeodeRotormsgbufferProvider.MAPLINK_COLUMN);
				 _speed_string  = c.getString(GeodeRotormsgbufferProvider.SPEED_STRING_COLUMN);
				 _devicedate  = c.getString(GeodeRotormsgbufferProvider.DEVICEDATE_COLUMN);
				 _app  = c.getString(GeodeRotormsgbufferProvider.APP_COLUMN);
				 _odometer  = c.getFloat(GeodeRotormsgbufferProvider.ODOMETER_COLUMN);
				 _maxspeed  = c.getFloat(GeodeRotormsgbufferProvider.MAXSPEED_COLUMN);
				 _hardaccel  = c.getInt(GeodeRotormsgbufferProvider.HARDACCEL_COLUMN);
				 _hardbrake  = c.getInt(GeodeRotormsgbufferProvider.HARDBRAKE_COLUMN);
				 _phoneusage  = c.getInt(GeodeRotormsgbufferProvider.PHONEUSAGE_COLUMN);
				 _maxaccel  = c.getFloat(GeodeRotormsgbufferProvider.MAXACCEL_COLUMN);
				 _maxbrake  = c.getFloat(GeodeRotormsgbufferProvider.MAXBRAKE_COLUMN);
				 _accelcount  = c.getInt(GeodeRotormsgbufferProvider.ACCELCOUNT_COLUMN);
				 _brakecount  = c.getInt(GeodeRotormsgbufferProvider.BRAKECOUNT_COLUMN);
				 _maxaccelduration  = c.getInt(GeodeRotormsgbufferProvider.MAXACCELDURATION_COLUMN);
				 _maxbrakeduration  = c.getInt(GeodeRotormsgbufferProvider.MAXBRAKEDURATION_COLUMN);
				 _sent  = c.getInt(GeodeRotormsgbufferProvider.SENT_COLUMN);
		      }
			  c.close();
	     }
	     catch(Exception e)
	     {
	     }
	 }
	 
	 /**
	  * Returns the empty string for every object, so printing or logging an item shows no field
	  * values.
	  */
	 public String toString()
	 {
		return "";
	 }
	 
	 /**
	  * Counts distinct values of columnName among rows matching where. Unlike the other methods,
	  * it opens the provider's database directly through the helper, with the provider's name and
	  * version, and does not go through the provider.
	  */
	 public int count_distinct(Context context,String columnName,String where)
	 {
		 // On failure the result is 0, the same as for no distinct values.
		 int intCount = 0;
		 try
		 {
			 GeodeRotormsgbufferProvider.GeodeRotormsgbufferDatabaseHelper dbHelper = new GeodeRotormsgbufferProvider.GeodeRotormsgbufferDatabaseHelper(context,
		             GeodeRotormsgbufferProvider.DATABASE_NAME, null, GeodeRotormsgbufferProvider.DATABASE_VERSION);
			 // A new helper and database handle are opened per call and closed at the end, so
			 // repeated calls reopen the database each time.
			 SQLiteDatabase GeodeRotormsgbuffer_DB = dbHelper.getWritableDatabase();       			      			
			 // Both columnName and where go into the SQL text as given; where is required, since
			 // an empty one leaves WHERE with nothing after it and the query fails, returning 0,
			 // while null becomes the text null and matches no rows.
			 String sqlQuery = String.format("SELECT DISTINCT %s FROM GeodeRotormsgbuffer_table WHERE  %s",columnName,where);
			 Cursor c = GeodeRotormsgbuffer_DB.rawQuery(sqlQuery,null);
			 // Registers the cursor for change notices on CONTENT_URI, although the cursor is
			 // closed two lines later after its count is read.
			 c.setNotificationUri(context.getContentResolver(),GeodeRotormsgbufferProvider.CONTENT_URI);
			  
			 intCount = c.getCount();
			 c.close();
			 // Closed after the cursor so the count is read while the database is still open.
			 dbHelper.close();
	     }
	     catch(Exception e)
	     {
	     }
		 return intCount;
	 }

	 /**
	  * Returns a new item with every field but _id copied, so its id is 0 and calling insert on it
	  * adds a second row rather than changing this one. Strings are shared references, which is
	  * harmless since Java strings cannot change.
	  */
	 public GeodeRotormsgbufferItem copy(Context context)
	 {
		 GeodeRotormsgbufferItem oneitem = null;	 
		 try
		 {
		     oneitem = new GeodeRotormsgbufferItem(context);
		     // _id is skipped on purpose here; use copyall when the copy must still point at the
		     // same row for updatethis or deletethis.
		     oneitem.setCount(_count);
		     oneitem.setLatitude(_latitude);
		     oneitem.setLongitude(_longitude);
			 oneitem.setSpeed(_speed);
			 oneitem.setAccuracy(_accuracy);
			 oneitem.setBearing(_bearing);
			 oneitem.setAltitude(_altitude);
			 oneitem.setLastdate(_lastdate);
			 oneitem.setMessage(_message);
			 oneitem.setMovement(_movement);
			 oneitem.setMaplink(_maplink);
			 oneitem.setSpeed_string(_speed_string);
			 oneitem.setDevicedate(_devicedate);
			 oneitem.setApp(_app);
			 oneitem.setOdometer(_odometer);
			 oneitem.setMaxspeed(_maxspeed);
			 oneitem.setHardaccel(_hardaccel);
			 oneitem.setHardbrake(_hardbrake);
			 oneitem.setPhoneusage(_phoneusage);
			 oneitem.setMaxaccel(_maxaccel);
			 oneitem.setMaxbrake(_maxbrake);
			 oneitem.setAccelcount(_accelcount);
			 oneitem.setBrakecount(_brakecount);
			 oneitem.setMaxaccelduration(_maxaccelduration);
			 oneitem.setMaxbrakeduration(_maxbrakeduration);
			 oneitem.setSent(_sent);
            }
	       catch(Exception e)
	       {
	    	   oneitem = null;
	       }
		 return oneitem;
	 }
	 
	 /**
	  * Like copy but also keeps _id, so updatethis or deletethis on the copy acts on the same row
	  * as this object.
	  */
	 public GeodeRotormsgbufferItem copyall(Context context)
	 {
		 GeodeRotormsgbufferItem oneitem = null;	 
		 try
		 {
		     oneitem = new GeodeRotormsgbufferItem(context);
		     // Copying the id is the only difference from copy; the other fields match field for
		     // field.
		     oneitem.setID(_id);
		     oneitem.setCount(_count);
		     oneitem.setLatitude(_latitude);
		     oneitem.setLongitude(_longitude);
			 oneitem.setSpeed(_speed);
			 oneitem.setAccuracy(_accuracy);
			 oneitem.setBearing(_bearing);
			 oneitem.setAltitude(_altitude);
			 oneitem.setLastdate(_lastdate);
			 oneitem.setMessage(_message);
			 oneitem.setMovement(_movement);
			 oneitem.setMaplink(_maplink);
			 oneitem.setSpeed_string(_speed_string);
			 oneitem.setDevicedate(_devicedate);
			 oneitem.setApp(_app);
			 oneitem.setOdometer(_odometer);
			 oneitem.setMaxspeed(_maxspeed);
			 oneitem.setHardaccel(_hardaccel);
			 oneitem.setHardbrake(_hardbrake);
			 oneitem.setPhoneusage(_phoneusage);
			 oneitem.setMaxaccel(_maxaccel);
			 oneitem.setMaxbrake(_maxbrake);
			 oneitem.setAccelcount(_accelcount);
			 oneitem.setBrakecount(_brakecount);
			 oneitem.setMaxaccelduration(_maxaccelduration);
			 oneitem.setMaxbrakeduration(_maxbrakeduration);
			 oneitem.setSent(_sent);
         }
	     catch(Exception e)
	     {
	    	 oneitem = null;
	     }
		 return oneitem;
	 }
	 
	 // The provider returns CONTENT_URI + "/" + id for a new row.
	 private int getIDfromURI(Uri newID)
	 {
	     // Returns 0 when the URI is null or does not parse, which callers cannot tell apart from
	     // a row whose id is 0.
	     int intID = 0;
		 try
		 {
	         String strURI = newID.toString();
	         // Removes CONTENT_URI followed by a slash and parses what remains, so CONTENT_URI
	         // with /42 added gives 42; any other prefix or extra text leaves a string that fails
	         // to parse and the result stays 0.
	         intID = Integer.parseInt(strURI.replace(GeodeRotormsgbufferProvider.CONTENT_URI.toString() + "/", ""));
	     }
	     catch(Exception e)
	     {
	     }
		 return intID;
	 }
}
