/*
 * Builds, buffers and posts location beacons as lists of form fields. setNameValues combines a
 * Location with counters held on the GeodeRotorService to produce 22 named fields. save_to_buffer
 * copies those fields into a GeodeRotormsgbufferItem row and broadcasts ACTION_NEW_BUFFER.
 * send_buffered_item later rebuilds the same field set from stored rows and posts up to three of
 * them over HTTPS, deleting each one the server accepts. The last field list can also be kept in,
 * and read back from, the service's shared preferences file under "__"-prefixed keys, and
 * saveLastLocation keeps a counted last-position row.
 */
package com.peltaren.geoderotor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GeodeVuMessageObject {
	/**
	 * Initial capacity for each field list; setNameValues and send_buffered_item each add exactly
	 * 22 pairs, so the list needn't grow, though the value is only a sizing hint and not a limit.
	 */
	public int iNameValuePairCount=22;
	/**
	 * Intent action broadcast by save_to_buffer once a row is stored, so receivers can react to a
	 * newly buffered beacon.
	 */
	public static final String ACTION_NEW_BUFFER = "com.peltaren.geoderotor.GeodeRotorService.action.ACTION_NEW_BUFFER";
	Context _mContext;
	/**
	 * Service whose public counters and speed fields feed the beacon fields; setNameValues also
	 * writes iCycleCount and fMaxBrake back to it.
	 */
	GeodeRotorService _mGRS;
	
	public GeodeVuMessageObject(Context pContext,GeodeRotorService rotorservice) {
		
			_mContext=pContext;
			_mGRS=rotorservice;
	}	
	
	
	/**
	 * Returns the 22 beacon fields in a fixed order, or null if any step inside the main try
	 * throws. If the package lookup fails, the stack trace is printed and hfApp carries only its
	 * GeodeVu_Android_ prefix.
	 */
	public List<NameValuePair> setNameValues(Location location,String strMovement,String strUsername,String strPassword)
	{
		List<NameValuePair> nameValuePairs = null;
		String strAppVersion = "";
		try {
		    PackageInfo info = _mContext.getPackageManager().getPackageInfo(_mContext.getPackageName(), 0);
		    strAppVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
		
		nameValuePairs= new ArrayList<NameValuePair>(iNameValuePairCount);
		String strLastMessage =MainActivity.getLastSelectedMessage();
		int iLastMessageLength = strLastMessage.length();
		try
		{
			// Messages shorter than two characters are replaced with the default tracking text, so
			// hfMessage always carries readable text.
			if (iLastMessageLength<2)
			{
				strLastMessage="GeodeVu Tracking Enabled";
			}
	        float velocity=0;
	        float velocity_mph;
	        
			// Locale.US keeps a period as the decimal separator whatever the device locale; with
			// eight places, a latitude of 45.123456789 becomes 45.12345679.
			String strMapLink = String.format(Locale.US,
					"http://map.google.com/maps?q=%.8f,%.8f",  location.getLatitude(),location.getLongitude());
			
			//Odometer stuff
				if (strMovement.equals("stopped"))
				{
					velocity=0.0f;
					velocity_mph=0.0f;
				}else{
					// Clamping the cycle count to at least 2 keeps the divisor at 1 or more, so
					// there is no division by zero; the clamp is written back into the service.
					if (_mGRS.iCycleCount<2)
					{
						_mGRS.iCycleCount=2;
					}	
					int divideby = (_mGRS.iCycleCount-1);
			    	// The average is the odometer field minus the max-speed field, divided by
			    	// cycle count minus one; 3.6 and 2.2369 convert metres per second to kph and
			    	// mph. E.g. odometer 130, max 10 and 5 cycles give 120/4 = 30, so 108 kph and
			    	// about 67.1 mph.
			    	float fAveSpeed = (_mGRS.fOdometerReading-_mGRS.fMaxSpeedForMinute)/divideby;
			    	velocity=(float)(fAveSpeed *3.6);
			    	velocity_mph=(float) (fAveSpeed *2.2369);
				}
			
			// The same text goes into hfSpd and is appended to the message; with the example above
			// it reads (Speed = 108.0 kph / 67.1 mph).
			String strSpeed=String.format(Locale.US, "(Speed = %.1f kph / %.1f mph)", velocity, velocity_mph);
			String strMessage=strLastMessage + " " + strSpeed;
			// Stopped beacons get a prefix, giving e.g. STOPPED: GeodeVu Tracking Enabled (Speed =
			// 0.0 kph / 0.0 mph).
			if (strMovement.equals("stopped"))
			{
				strMessage="STOPPED: " + strMessage;
			}
			
			String strAccuracy=String.format(Locale.US, "%.1f", location.getAccuracy());
			String strAltitude=String.format(Locale.US, "%.1f", location.getAltitude());
			String strCourse=String.format(Locale.US, "%.1f", location.getBearing());
			// Device time is formatted in UTC regardless of the device zone, and the underscore
			// keeps the value free of spaces.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC")); 
			String strDeviceDate = sdf.format(System.currentTimeMillis());
			String strGCMRegID=String.format(Locale.US, "%d", _mGRS.intGMS_Reg_id);
			String strInterval=String.format(Locale.US, "%d", _mGRS.intCurrentInterval);
			String strBatterySaverMode=String.format(Locale.US, "%d", _mGRS.intBatterySaverMode);
		
				// Field names and order are fixed; send_buffered_item rebuilds the same names in
				// the same order from a stored row.
				nameValuePairs.add(new BasicNameValuePair("hfName", strUsername));
				nameValuePairs.add(new BasicNameValuePair(
						"hfPassword", strPassword));
				nameValuePairs.add(new BasicNameValuePair(
						"hfMessage", strMessage));
				nameValuePairs.add(new BasicNameValuePair(
						"hfMapLink", strMapLink));
				nameValuePairs.add(new BasicNameValuePair(
						"hfStat", strMovement));
				nameValuePairs.add(new BasicNameValuePair(
						"hfAcc", strAccuracy));
				nameValuePairs.add(new BasicNameValuePair(
						"hfCrs", strCourse));
				nameValuePairs.add(new BasicNameValuePair(
						"hfAlt", strAltitude));
				nameValuePairs.add(new BasicNameValuePair(
						"hfSpd", strSpeed));
				nameValuePairs.add(new BasicNameValuePair(
						"hfDeviceDate", strDeviceDate));
				nameValuePairs.add(new BasicNameValuePair(
						"hfApp", String.format(Locale.US, "GeodeVu_Android_%s", strAppVersion)));	
				// String.valueOf gives the float's full Java representation here, whereas
				// send_buffered_item resends odometer and max speed rounded to one decimal.
				nameValuePairs.add(new BasicNameValuePair("hfOdom",
						String.valueOf(_mGRS.fOdometerReading)));
				
				nameValuePairs.add(new BasicNameValuePair("hfMxSpd",
						String.valueOf(_mGRS.fMaxSpeedForMinute)));
				
				nameValuePairs.add(new BasicNameValuePair("hfHaccel",
						String.valueOf(_mGRS.iHardAccelerationCount)));
				
				nameValuePairs.add(new BasicNameValuePair("hfHbrak",
						String.valueOf(_mGRS.iHardBrakingCount)));
				
				nameValuePairs.add(new BasicNameValuePair("hfPu",
						String.valueOf(_mGRS.iPhoneUsageCount)));
				
				nameValuePairs.add(new BasicNameValuePair("hfNAccel",
						String.valueOf(_mGRS.iNormalAccelerationCount)));
				
				nameValuePairs.add(new BasicNameValuePair("hfNBrak",
						String.valueOf(_mGRS.iNormalBrakingCount)));
				
				nameValuePairs.add(new BasicNameValuePair("hfMxHAccDur",
						String.valueOf(_mGRS.iMaxAccelerationDuration)));
				
				nameValuePairs.add(new BasicNameValuePair("hfMxHBrakDur",
						String.valueOf(_mGRS.iMaxBrakingDuration)));
				
				nameValuePairs.add(new BasicNameValuePair("hfMxAccel",
						String.valueOf(_mGRS.fMaxAcceleration)));
				// A negative maximum brake value is made positive before sending, and the change
				// is stored on the service itself, so later reads of fMaxBrake see the magnitude.
				if (_mGRS.fMaxBrake<0)
				{
					_mGRS.fMaxBrake= _mGRS.fMaxBrake *-1;
				}
				
				nameValuePairs.add(new BasicNameValuePair("hfMxBrak",
						String.valueOf(_mGRS.fMaxBrake)));
		
		} // try 
		catch (Exception e) {
			// Any failure discards the partial list, so callers must handle a null result.
			nameValuePairs = null;
		}			
		
		return nameValuePairs;
		
	
	} // set nvp 
	
	
	/**
	 * Stores one beacon in the local buffer table as unsent and returns true on success. Fields
	 * are found by name, so their order in nvp doesn't matter. A name that appears twice keeps its
	 * last value, and a missing name keeps the default below. Position, speed, accuracy and
	 * bearing come from location, not from nvp.
	 */
	public boolean save_to_buffer( Location location,List<NameValuePair> nvp)
	{
		boolean bResults=false;
		String strMapLink="";
		String strMessage="";
		String strMovement="";
		String strSpeed="";
		String strDeviceDate="";
		String strAppVersion="";
		String strOdometer="";
		String strMaxSpeed="";
		int iHardAccel=0;
		int iHardBrake=0;
		int iPhoneUsage=0;
		int iAccelCount=0;
		int iBrakeCount=0;
		int iMaxAccelDuration=0;
		int iMaxBrakeDuration=0;
		float fMaxAccel=0;
		float fMaxBrake=0;
		
		// These integer and float parses run before the try below, so a NumberFormatException from
		// them propagates to the caller instead of producing false.
		for (int i=0;i<nvp.size();i++){
			if (nvp.get(i).getName().equals("hfMessage"))
				{
					strMessage=nvp.get(i).getValue();
				}
			if (nvp.get(i).getName().equals("hfMapLink"))
			{
					strMapLink=nvp.get(i).getValue();
			}
			if (nvp.get(i).getName().equals("hfStat"))
			{
				strMovement=nvp.get(i).getValue();
			}
			if (nvp.get(i).getName().equals("hfApp"))
			{
				strAppVersion=nvp.get(i).getValue();
				
				
			}
			
			if (nvp.get(i).getName().equals("hfSpd"))
			{
				strSpeed=nvp.get(i).getValue();
			}
			if (nvp.get(i).getName().equals("hfDeviceDate"))
			{
				strDeviceDate=nvp.get(i).getValue();
				
			}
			
			if (nvp.get(i).getName().equals("hfOdom"))
			{
				strOdometer=nvp.get(i).getValue();
			}
			
			if (nvp.get(i).getName().equals("hfMxSpd"))
			{
				strMaxSpeed=nvp.get(i).getValue();
			}
			
			if (nvp.get(i).getName().equals("hfHaccel"))
			{
				iHardAccel=Integer.valueOf(nvp.get(i).getValue());
			}
			
			if (nvp.get(i).getName().equals("hfHbrak"))
			{
				iHardBrake=Integer.valueOf(nvp.get(i).getValue());
			}
			
			if (nvp.get(i).getName().equals("hfPu"))
			{
				iPhoneUsage=Integer.valueOf(nvp.get(i).getValue());
			}
			
			if (nvp.get(i).getName().equals("hfNAccel"))
			{
				iAccelCount=Integer.valueOf(nvp.get(i).getValue());
			}
			
			if (nvp.get(i).getName().equals("hfNBrak"))
			{
				iBrakeCount=Integer.valueOf(nvp.get(i).getValue());
			}
			
			if (nvp.get(i).getName().equals("hfMxHAccDur"))
			{
				iMaxAccelDuration=Integer.valueOf(nvp.get(i).getValue());
			}
			
			if (nvp.get(i).getName().equals("hfMxHBrakDur"))
			{
				iMaxBrakeDuration=Integer.valueOf(nvp.get(i).getValue());
			}
			
			if (nvp.get(i).getName().equals("hfMxAccel"))
			{
				fMaxAccel=Float.valueOf(nvp.get(i).getValue());
			}
			
			if (nvp.get(i).getName().equals("hfMxBrak"))
			{
				fMaxBrake=Float.valueOf(nvp.get(i).getValue());
			}
			
				
		}
		
		GeodeRotormsgbufferItem _mItem= new GeodeRotormsgbufferItem(_mContext);
		try {
				// The row starts with count 0 and sent 0; send_buffered_item only picks up rows
				// with sent = 0.
				_mItem.setCount(0);
				_mItem.setLatitude((float)location.getLatitude());
				_mItem.setLongitude((float)location.getLongitude());
				_mItem.setAltitude((float)location.getAltitude());
				_mItem.setSpeed(location.getSpeed());
				_mItem.setAccuracy(location.getAccuracy());
				_mItem.setBearing(location.getBearing());
				// A local timestamp in epoch milliseconds, separate from the UTC device-date text
				// carried over from nvp.
				_mItem.setLastdate(System.currentTimeMillis());
				_mItem.setMessage(strMessage);
				_mItem.setMaplink(strMapLink);
				_mItem.setMovement(strMovement);
				_mItem.setSpeed_string(strSpeed);
				_mItem.setDevicedate(strDeviceDate);
				// hfMxSpd and hfOdom must be present and numeric; a parse failure lands in the
				// catch, so the method returns false with nothing inserted and no broadcast.
				_mItem.setMaxspeed(Float.valueOf(strMaxSpeed));
				_mItem.setOdometer(Float.valueOf(strOdometer));
				_mItem.setApp(strAppVersion);
				_mItem.setHardaccel(iHardAccel);
				_mItem.setHardbrake(iHardBrake);
				_mItem.setPhoneusage(iPhoneUsage);
				_mItem.setMaxaccel(fMaxAccel);
				_mItem.setMaxbrake(fMaxBrake);
				_mItem.setAccelcount(iAccelCount);
				_mItem.setBrakecount(iBrakeCount);
				_mItem.setMaxbrakeduration(iMaxBrakeDuration);
				_mItem.setMaxaccelduration(iMaxAccelDuration);
				_mItem.setSent(0);
				_mItem.insert(_mContext);
				bResults =true;}
		catch (Exception e)
		{
			return false;
		}
		// Reached only after a successful insert, because the catch returns before this point.
		Intent bIntent = new Intent(ACTION_NEW_BUFFER);	
		_mContext.sendBroadcast(bIntent);
		
		return bResults;
	}
	
	
	/**
	 * Posts up to three unsent buffered rows, in the order select returns them. It returns true
	 * only when at least one row was found and every attempted post was accepted. An empty buffer,
	 * a network error or a refused answer all return false, and the loop stops at the first
	 * failure so later rows wait for the next call. E.g. with five pending rows, three are sent
	 * and deleted and two remain.
	 */
	public boolean send_buffered_item(String strUser,String strPassword)
	{
		int intBufferLoopMax=3;  //Send up to 3 messages
		
		boolean bResults=true;
		GeodeRotormsgbufferItem _mGeodeRotormsgbufferItem =new GeodeRotormsgbufferItem(_mContext);
		// Rows are selected with the filter sent = 0 and _id as the second argument; the whole
		// list is loaded, though at most three rows are used.
		List<GeodeRotormsgbufferItem> listItems = _mGeodeRotormsgbufferItem.select(_mContext, "sent = 0", "_id");
		if( listItems.size()!= 0) // there are items to process
		{
			for (int bufferLoop=0; bufferLoop<Math.min(intBufferLoopMax, listItems.size()); bufferLoop++) // loop max 3 times
			{
			
				GeodeRotormsgbufferItem _mItem = listItems.get(bufferLoop);
				String strMapLink = _mItem.getMaplink();
				String strSpeed = _mItem.getSpeed_string();
				// Resent messages are marked by a suffix, e.g. STOPPED: GeodeVu Tracking Enabled
				// (Speed = 0.0 kph / 0.0 mph) - from buffer.
				String strMessage =String.format(Locale.US, "%s - from buffer",_mItem.getMessage());
				String strMovement = _mItem.getMovement();
				// The endpoint is built from the httpurl and httpBeacon string resources and
				// always uses https.
				String url = "https://" + _mContext.getString(R.string.httpurl) + "/" + _mContext.getString(R.string.httpBeacon);
				String strAccuracy=String.format(Locale.US, "%.1f", _mItem.getAccuracy());
				String strAltitude=String.format(Locale.US, "%.1f", _mItem.getAltitude());
				String strCourse=String.format(Locale.US, "%.1f", _mItem.getBearing());
				String strDeviceDate = _mItem.getDevicedate();
				// Stored floats are resent rounded to one decimal, e.g. an odometer of 123.456 is
				// sent as 123.5.
				String strOdometer = String.format(Locale.US, "%.1f", _mItem.getOdometer());
				String strMaxSpeed = String.format(Locale.US, "%.1f", _mItem.getMaxspeed());
				String strHardAccel = String.format(Locale.US, "%d", _mItem.getHardaccel());
				
				String strHardBrake = String.format(Locale.US, "%d", _mItem.getHardbrake());
				String strPhoneUsage = String.format(Locale.US, "%d", _mItem.getPhoneusage());
				String strMaxAccel = String.format(Locale.US, "%.1f", _mItem.getMaxaccel());
				String strMaxBrake = String.format(Locale.US, "%.1f", _mItem.getMaxbrake());
				String strAccelCount = String.format(Locale.US, "%d", _mItem.getAccelcount());
				String strBrakeCount = String.format(Locale.US, "%d", _mItem.getBrakecount());
				String strMaxAccelDuration = String.format(Locale.US, "%d", _mItem.getMaxaccelduration());
				String strMaxBrakeDuration = String.format(Locale.US, "%d", _mItem.getMaxbrakeduration());
				String strAppVersion="";
				// Reads the current app version at send time, not the hfApp value stored with the
				// row by save_to_buffer.
				try {
					
				    PackageInfo info = _mContext.getPackageManager().getPackageInfo(_mContext.getPackageName(), 0);
				    strAppVersion = info.versionName;
				} catch (PackageManager.NameNotFoundException e) {
				    e.printStackTrace();
				}
	
				// Each row gets a fresh client with a 120 s connect timeout and a 100 s read
				// timeout; its connection manager is shut down in the finally.
				HttpParams httpParameters = new BasicHttpParams();
				
				int timeoutConnection = 120000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
	
				int timeoutSocket = 100000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				String strResults = "";
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(iNameValuePairCount);
					nameValuePairs.add(new BasicNameValuePair("hfName", strUser));
					nameValuePairs.add(new BasicNameValuePair(
							"hfPassword", strPassword));
					nameValuePairs.add(new BasicNameValuePair(
							"hfMessage", strMessage));
					nameValuePairs.add(new BasicNameValuePair(
							"hfMapLink", strMapLink));
					nameValuePairs.add(new BasicNameValuePair(
							"hfStat", strMovement));
					nameValuePairs.add(new BasicNameValuePair(
							"hfAcc", strAccuracy));
					nameValuePairs.add(new BasicNameValuePair(
							"hfCrs", strCourse));
					nameValuePairs.add(new BasicNameValuePair(
							"hfAlt", strAltitude));
					nameValuePairs.add(new BasicNameValuePair(
							"hfSpd", strSpeed));
					nameValuePairs.add(new BasicNameValuePair(
							"hfDeviceDate", strDeviceDate));
					
					nameValuePairs.add(new BasicNameValuePair(
							"hfApp", String.format(Locale.US, "GeodeVu_Android_%s", strAppVersion)));	
					
					nameValuePairs.add(new BasicNameValuePair("hfOdom",
							strOdometer));
					
					nameValuePairs.add(new BasicNameValuePair("hfMxSpd",
							strMaxSpeed));
					
					nameValuePairs.add(new BasicNameValuePair("hfHaccel",
							strHardAccel));
					
					nameValuePairs.add(new BasicNameValuePair("hfHbrak",
							strHardBrake));
					
					nameValuePairs.add(new BasicNameValuePair("hfPu",
							strPhoneUsage));
					
					nameValuePairs.add(new BasicNameValuePair("hfNAccel",
							strAccelCount));
					
					nameValuePairs.add(new BasicNameValuePair("hfNBrak",
							strBrakeCount));
					
					nameValuePairs.add(new BasicNameValuePair("hfMxHAccDur",
							strMaxAccelDuration ));
					
					nameValuePairs.add(new BasicNameValuePair("hfMxHBrakDur",
							strMaxBrakeDuration));
					
					nameValuePairs.add(new BasicNameValuePair("hfMxAccel",
							strMaxAccel));
					
					nameValuePairs.add(new BasicNameValuePair("hfMxBrak",
							strMaxBrake));
						
						HttpPost httppost = new HttpPost(url);
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	
						// Execute HTTP Post Request
					
						HttpResponse response = httpclient.execute(httppost);
						strResults=HttpHelper.request(response);
			}
			catch (Exception e) {
				// A network or encoding error stops the loop and this row stays buffered; the
				// finally still runs before break leaves the loop.
				bResults=false;
				break;
			}
			finally {
				httpclient.getConnectionManager().shutdown();
			}
			
			// The server reply is split on pipes into at most four parts, and only the first is
			// read, as an integer status. E.g. 0|ok accepts the row, while -1|bad or a non-numeric
			// first part refuses it.
			String arr[] = strResults.split("\\|", 4);
			int iResults = -1; // an answer with no status is a refusal
			try {
				iResults = Integer.parseInt(arr[0]);
			}
			catch (NumberFormatException e) {
			}
			
			if (iResults>=0)
			{	
				// Accepted rows are deleted rather than flagged as sent, so they are never posted
				// again.
				_mItem.deletethis(_mContext);
				
			}else
			{
				bResults=false;
				break; //server didn't like it
			}
	
		} // loop for max number of attempts
		
		}else //no buffered items
		{
			// An empty buffer also returns false, so the result alone can't tell it apart from a
			// failed send.
			bResults=false;
		}
		
		return bResults;
	}
	
	/**
	 * Clears the entire shared preferences file, including keys not written here, then stores each
	 * pair under its name with a "__" prefix. commit writes synchronously, and a duplicate name
	 * keeps the last value.
	 */
	public void saveLastBeaconNVP(List<NameValuePair> nvp)
	{
		SharedPreferences mSP = _mContext.getSharedPreferences(GeodeRotorService.SHARED_PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSP.edit();
		editor.clear();
		
		for (int i=0;i<nvp.size();i++){
			editor.putString("__" + nvp.get(i).getName(), nvp.get(i).getValue());
		}
		editor.commit();
		
	}
	
	/**
	 * Rebuilds pairs from every "__"-prefixed key and strips the prefix, so __hfOdom becomes
	 * hfOdom. The order follows the map's key set, not the saved order, and the method returns
	 * null when no such key exists.
	 */
	public List<NameValuePair> getLastBeaconNVP()
	{
		List<NameValuePair> NVP = new ArrayList<NameValuePair>(iNameValuePairCount);
		SharedPreferences mSP = _mContext.getSharedPreferences(GeodeRotorService.SHARED_PREFS_FILE, Context.MODE_PRIVATE);
		Map<String, ?> map = mSP.getAll();
		Set<String> set = map.keySet();
		Boolean bIsnull=true;
		String fullKey;
		for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) 
		{
			fullKey = iterator.next();
			if (fullKey.startsWith("__"))
			{
				String realKey = fullKey.substring(2);
				NVP.add(new BasicNameValuePair(realKey, mSP.getString(fullKey, "")));
				bIsnull=false;
			}
			
		}
		
		if (bIsnull)
		{
			NVP=null;
		}
		
		return NVP;
	}
	
	/**
	 * Keeps one last-position row. selectone with 1=1 fetches a row, and an ID of 0 means none
	 * exists yet, so a new row is inserted with count 1. Otherwise the count is incremented and
	 * the row updated. The method always returns true.
	 */
	public boolean saveLastLocation( Location location)
	{
		GeodeRotorlastpostItem grpli= new GeodeRotorlastpostItem(_mContext);
		grpli=grpli.selectone(_mContext, "1=1", null);
		boolean bInsertNew=true;
		if (grpli.getID()==0)
		{
			bInsertNew=true;
			grpli.setCount(1);
		}else
		{
			bInsertNew=false;
			grpli.setCount(grpli.getCount()+1);
		}
		
		grpli.setLatitude((float)location.getLatitude());
		grpli.setLongitude((float)location.getLongitude());
		grpli.setLastdate(System.currentTimeMillis());
				
		if (bInsertNew)
		{
			grpli.insert(_mContext);
		}else
		{
			grpli.updatethis(_mContext);
		}		
		return true;
	}
	
	
}
