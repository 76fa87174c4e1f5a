package com.peltaren.geoderotor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GeodeRotorService extends Service 
implements LocationListener,
    GoogleApiClient.ConnectionCallbacks, 
    GoogleApiClient.OnConnectionFailedListener,
	  ResultCallback<Status>
{
	  static LocationRequest mLocationRequest;
	  private static final long INTERVAL = 250;
	  private static final long FASTEST_INTERVAL = 50;
	  private static final long STOPPED_INTERVAL = 10*1000;
	  private static final long STOPPED_DISPLACEMENT = 50;
	  private static final long MOVING_DISPLACEMENT = 0;
	  private static final long FASTEST_INTERVAL_MOVING_WAIT = 0;
	  private static final long FASTEST_INTERVAL_STOPPED = 10*1000;
	  private static final long FASTEST_INTERVAL_STOPPED_WAIT = 10*1000;
  
	private Handler handler;
	private Timer myTimer = null;
	private int buttonState = 0;
	private String strLatLong = null;
	public int intGMS_Reg_id = 1234;
	public static final String SHARED_PREFS_FILE="SHARED_PREFS_FILE";
	public int intBatterySaverMode = 0;
	public static int intCurrentInterval = 1;
	private static final String TAG = "GeodeRotorService";
	private int gps = 0;
	private Context _mContext;
	public Receiver sm = null;
	public StopReceiver smt = null;
	private static boolean bFirstBeacon = true;
	public float fOdometerReading = 0;
	public float fMaxSpeedForMinute = 0;
	public float fMaxAcceleration = 0;
	public float fMaxBrake = 0;
	public int iMaxAccelerationDuration = 0;
	public int iMaxBrakingDuration = 0;
	public int iCurrentAccelerationDuration = 0;
	public int iCurrentBrakingDuration = 0;
	public boolean bLastIntervalWasHardAcceleration = false;
	public boolean bLastIntervalWasHardBraking = false;
	public float fLastSpeedReading = 0;
	public float fDefinitionOfHard = 3.5f;
	public int iHardBrakingCount = 0;
	public int iHardAccelerationCount = 0;
	public int iNormalBrakingCount = 0;
	public int iNormalAccelerationCount = 0;
	public int iCycleCount = 0;
	public float fCurrentSpeed = 0.0F;
	public float fMinimumSpeedLimit = .25f;
	public static Location lastLocation = null;
	private Timer  oneSecondLocationTimer = null;
	public int iPhoneUsageCount = 0;
	public float fWalkingSpeed = 2.5f;
	private long lLastTime = 0;
	private boolean bEnableBatterySaver = true;
	private boolean bEnableSwitchToNetworkProvider = false;
	private int iTimerCounter = 0;
	public static final String ACTION_UBI_UPDATE = "com.peltaren.geoderotor.GeodeRotorService.action.ACTION_UBI_UPDATE";
	public static final String ACTION_NEW_BUFFER = "com.peltaren.geoderotor.GeodeRotorService.action.ACTION_NEW_BUFFER";
	public static final String ACTION_NEW_LOCATION = "com.peltaren.geoderotor.GeodeRotorService.action.ACTION_NEW_LOCATION";
	public int intFixCount = 0;
	public long lLastFixTime = 0;
	boolean bDetailedOneSecondDebug = true; // for failure mode, to do detailed 1 second analysis
	boolean bRunLocationTimer = true;
	private DistractedDriver ddDriver;
	private int intStoppedCount;
	private PendingIntent mActivityDetectionPendingIntent;
	public static int hbSessionCounter = 0;
	public static int haSessionCounter = 0;
	public static int ddSessionCounter = 0;
	public static float sessionOdometer = 0;
	public static float sessionMaxSpeed = 0;
	public static boolean bTripStoppedFlag = false;
	public static int previousHBCounter = 0;
	public static int previousHACounter = 0;
	public static int previousDDCounter = 0;
	public static float previousSessionOdometer = 0;
	public static float previousSessionMaxSpeed = 0;
	private static long lLastBeaconTime = 0;
	
	public GeodeRotorService() {}
	
	public static boolean bIsStopped = false;
	public static boolean bIsInBatterySaverMode = false;
	public static String sCurrentLocationProvider = "GPS";
	
	// ---------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------
	
	private static final int iBatterySaverMax = 10;
	public static boolean bUseSavedBeaconNVP = false;
	private static boolean bEnableSendingBeacons = true;
	private static long longIntervalMultiplier = 60*1000; // 1 minute timeslices
	private static int intAccuracyRetryCount = 0;
	private static int intAccuracyRetryMax = 5;
	private static float fAccuracyLimit = 500;
	private static float fStoppedAccuracyLimit = 225;
	private static float fMinGeoDiff = 0.0005f;
	private static boolean bCheckIfStopped = true;
	
	// ---------------------------------------------------------------
	// Logger
	// ---------------------------------------------------------------
	
	private static LocalLogger mLog = null;
	
	LocationManager locationManager;
	SharedPreferences prefs;
	
  protected void createLocationRequest() {
    mLocationRequest = new LocationRequest();
    mLocationRequest.setInterval(STOPPED_INTERVAL);
    mLocationRequest.setFastestInterval(FASTEST_INTERVAL_STOPPED);
    mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    mLocationRequest.setMaxWaitTime(FASTEST_INTERVAL_STOPPED_WAIT);
    mLocationRequest.setSmallestDisplacement(STOPPED_DISPLACEMENT);
  }
  
  GeodeVuMessageObject _mGVMO = null;
  
  @Override
  public void onCreate() {
  	try {

  		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
  		wL = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PartialWakeLock");	
  		_mContext = this;
  		handler = new Handler();

      GoogleApiAvailability gaa;
      gaa = GoogleApiAvailability.getInstance();
      int resp = gaa.isGooglePlayServicesAvailable(this);
      if (resp != ConnectionResult.SUCCESS) {
        Toast.makeText(this, "Please install Google Play Services from Play Store.", Toast.LENGTH_LONG).show();
      } else {
        createLocationRequest();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
        .addApi(LocationServices.API)
          .addApi(ActivityRecognition.API)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .build();
      mGoogleApiClient.connect();
      }
  		
      
  		_mGVMO = new GeodeVuMessageObject(_mContext, this);
	  				
		wL.acquire();
		
  		setupRxer(); // set up the receiver to listen to the broadcast
  		getTimerInterval();
  		
      	ddDriver = new DistractedDriver(_mContext,this);
  		intStoppedCount = 0;
		resetOneSecondValues();
		
  		// check for autostart
		if (checkForAutoStart() == true) {
			Intent bIntent = new Intent(MainActivity.ACTION_START_REPORTING);
			sendBroadcast(bIntent); 
		}
		
		// set alarm for 5 minutes
		// 5 minutes = 300000ms
		Intent alarmIntent = new Intent(this, GeodeRotorService.class);
		PendingIntent pIntent = PendingIntent.getService(this, 0, alarmIntent, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300000, 300000, pIntent);
  	}
  	catch (Exception e) {
  	}
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_STICKY;
  }
  
  
  
  @Override
  public void onDestroy() {
	  try {
		  if (myTimer != null) {
			  myTimer.cancel();
			  myTimer.purge();
		  }
		  unregisterReceiver(sm);
		  unregisterReceiver(smt);
		  if (bRunLocationTimer == true && oneSecondLocationTimer != null) {
			  oneSecondLocationTimer.cancel();
			  oneSecondLocationTimer.purge();
		  }

		  ddDriver.Destroy();
		  mGoogleApiClient.disconnect();
		  
	      wL.release();
	      GeodeRotorlastpostItem li = new GeodeRotorlastpostItem(this);
	      li.delete(this, "1=1");
	  }
	  catch (Exception e) {
		  // Place holder
	  }
	  	    
      super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Not used
    return null;
  }

  public void stopService() {
      stopSelf();
  }

  private void getTimerInterval() {
  	
  	try {
		GeodeRotoruserItem mItem = new GeodeRotoruserItem(_mContext);
	  	mItem = mItem.selectone(_mContext, "1=1", "_id desc");
	  	if (mItem != null) {
	  		intCurrentInterval = 1;
	  	}
  	}
  	catch (Exception e) {
  	}
  	
  }
  public class StopReceiver extends BroadcastReceiver {
	   @Override
	   public void onReceive(Context context, Intent intent) {
		   try {
			   if (myTimer != null) {
				   myTimer.cancel();
				   myTimer.purge();
				   myTimer = null;
			   }
				
			   if (oneSecondLocationTimer != null) {
				   oneSecondLocationTimer.cancel();
				   oneSecondLocationTimer.purge();
				   oneSecondLocationTimer = null;
			   }
			   
		   }
		   catch (Exception ex) {
		   }
	   }
  }
	public class Receiver extends BroadcastReceiver {
		   @Override
		   public void onReceive(Context context, Intent intent) {
			   buttonState = 1;
			   String strAction = intent.getAction();
			   	if (myTimer == null) {
			   			strAction = (strAction == null)?"":strAction;
				    	// If it is not the START_REPORTING action, just get out
				    	if (strAction.equals(MainActivity.ACTION_START_REPORTING)) {
				    		runLocationTimer();
				    	}
			   	}
			   	
		   }
  }
	
	private void setupRxer() {
        // We need an Intent Filter to only hear the thing we want!!!
        IntentFilter ServiceMessageFilter = new IntentFilter(MainActivity.ACTION_START_REPORTING);
        // Instantiate the Receiver...
        sm = new Receiver();
        // and register it with the Filter
        registerReceiver(sm, ServiceMessageFilter);

        // We need an Intent Filter to only hear the thing we want!!!
        IntentFilter ServiceMessageStopFilter = new IntentFilter(MainActivity.ACTION_STOP_REPORTING);
        // Instantiate the Receiver...
        smt = new StopReceiver();
        // and register it with the Filter
        registerReceiver(smt, ServiceMessageStopFilter);
	}
	
    private void TimerMethod(long ttime)
    {
    	
    	// This method is called per minute
   	
    	// keep track of last time this was run
    	long elapsed = ttime - lLastTime;
    	lLastTime = ttime;
      	
      	try  {
          	
      		if (bRunLocationTimer == true) {
	      		oneSecondLocationTimer.cancel();
				oneSecondLocationTimer.purge();
				oneSecondLocationTimer = null;
			}
      		
        	if (checkSendBeacon() == true) { // check if we should send a beacon
     		   	Intent bIntent = new Intent(ACTION_NEW_LOCATION);
     		   	bIntent.putExtra("Odometer", previousSessionOdometer); // pass the odometer back to Main for display
     		   	sendBroadcast(bIntent); 
        	}
      	}
      	catch (Exception ex) {
      		// Place holder
      	}

   		resetOneSecondValues(); // start this off properly...

        if (bRunLocationTimer == true) {
        	runLocationTimer();
        }
        
    }
    
    private void resetOneSecondValues ()
    {
    	iMaxAccelerationDuration = 0;
    	iMaxBrakingDuration = 0;
    	bLastIntervalWasHardAcceleration = false;
    	bLastIntervalWasHardBraking = false;

    	
      	// reset the one second variables
    	fOdometerReading = 0;
    	fMaxSpeedForMinute = 0;
    	fMaxAcceleration = 0;
    	fMaxBrake = 0;
    	iHardBrakingCount = 0;
    	iHardAccelerationCount = 0;
    	iCurrentAccelerationDuration = 0;
    	iCurrentBrakingDuration = 0;
    	iNormalBrakingCount = 0;
    	iNormalAccelerationCount = 0;
    	iCycleCount = 0;
    	
    	iTimerCounter = 0;
    	ddDriver.clearMovementCount();
    	iPhoneUsageCount = 0;
    }
    
    private void runLocationTimer() {
        if (oneSecondLocationTimer == null) {
        	oneSecondLocationTimer = new Timer();
        	oneSecondLocationTimer.schedule(new TimerTask() {
        		private boolean looperSet = false;
        		@Override
        		public void run() {
        			try {
        				// If looper is not set already - we need it in order to operate the timer
        				if (looperSet == false) {
	       					Looper.prepare();
	       					looperSet = true;
	       				}
       					LocationTimerMethod();

       				}
	       			catch (Exception ex) {
	       			}
        		}
       		}, 0, 1000); // every second...
        }
    }
    
    private void LocationTimerMethod()
    {
    	lastLocation = getLocation();
    	
    	// get the speed reading
		fCurrentSpeed = 0.0F;
		try {
			
    		fCurrentSpeed = lastLocation.getSpeed();
    		if (bIsStopped == true) { // ignore speed readings while stopped
    			fCurrentSpeed = 0.0F;
    		}
    		// do speed filters here...
    		if ((fCurrentSpeed > fMinimumSpeedLimit) && (fLastSpeedReading > fMinimumSpeedLimit)) { // if speed filter
    			
    			fOdometerReading += fCurrentSpeed; // readings are taken 1 second apart
    			
    			// add reading to the odometer
    			sessionOdometer += fCurrentSpeed;
    			
    			// if this is a new maximum for the trip - record it
    			if (fCurrentSpeed >= sessionMaxSpeed) {
    				sessionMaxSpeed = fCurrentSpeed;
    			}
    			
    			if (fCurrentSpeed > fMaxSpeedForMinute) {
    				fMaxSpeedForMinute = fCurrentSpeed;
    			}

    			float fDeltaSpeed = fCurrentSpeed - fLastSpeedReading;
    			
    			if (fDeltaSpeed > 0) { // acceleration
    				iNormalAccelerationCount++;
    				
    				// Added in logic to check if it was a "Hard" event for duration counting
        			if (fDeltaSpeed >= fDefinitionOfHard) { 
        				if (bLastIntervalWasHardAcceleration == false) {
            				iHardAccelerationCount++; // increment if it was not a hard acceleration previously in the duration
            				haSessionCounter++; // increment if it was not a hard acceleration previously in the duration
            				iCurrentAccelerationDuration = 1; // reset it
        				}
        				else {
        					iCurrentAccelerationDuration++;
        				}
        				if (iCurrentAccelerationDuration > iMaxAccelerationDuration) {
        					iMaxAccelerationDuration = iCurrentAccelerationDuration;
        				}
        				

        				bLastIntervalWasHardAcceleration = true; // set to true
        			}
        			else {
        				bLastIntervalWasHardAcceleration = false; // reset duration check now
        				iCurrentAccelerationDuration = 0; // reset it
        			}
        			if (fDeltaSpeed > fMaxAcceleration) {
        				fMaxAcceleration = fDeltaSpeed;
        			}
        			
        			
    			}
    			if (fDeltaSpeed < 0) { // braking
    				iNormalBrakingCount++;
    				
    				// Added in logic to check if it was a "Hard" event for duration counting
        			if (fDeltaSpeed <= (-1.0 * fDefinitionOfHard)) { 
        				if (bLastIntervalWasHardBraking == false) {
            				iHardBrakingCount++; // increment if it was not a hard braking previously in the duration
            				hbSessionCounter++;
            				iCurrentBrakingDuration = 1; // reset it
        				}
        				else {
        					iCurrentBrakingDuration++;
        				}
        				if (iCurrentBrakingDuration > iMaxBrakingDuration) {
        					iMaxBrakingDuration = iCurrentBrakingDuration;
        				}

        				bLastIntervalWasHardBraking = true; // set to true
        			}
        			else {
        				bLastIntervalWasHardBraking = false; // reset duration check now
        				iCurrentBrakingDuration = 0; // reset it
        			}
        			
        			if (fDeltaSpeed < fMaxBrake) {
        				fMaxBrake = fDeltaSpeed;
        			}
    			}
    		}
    		fLastSpeedReading = fCurrentSpeed; // set for the next round
    	
	    	iCycleCount++;
	    	iTimerCounter++;
	
	    	if (ddDriver.getMovementCount(true) > 0) {
	    		iPhoneUsageCount++;
	    		ddSessionCounter++;
	    	}
	    	// let an open coaching screen show the session counters
	    	Intent uIntent = new Intent(ACTION_UBI_UPDATE);
	    	uIntent.putExtra("HACounter", haSessionCounter);
	    	uIntent.putExtra("HBCounter", hbSessionCounter);
	    	uIntent.putExtra("DDCounter", ddSessionCounter);
	    	uIntent.putExtra("Odometer", sessionOdometer);
	    	uIntent.putExtra("MaxSpeed", sessionMaxSpeed);
	    	sendBroadcast(uIntent);
	    	
	    	// if timer counter has hit the 60 mark, then...
	    	if (iTimerCounter >= 60) { // 60 clock timer to move things along
	    		iTimerCounter = 0;
	    		long lTime = System.currentTimeMillis();
	        	TimerMethod(lTime); // pass the system time to it...
	    	}
    	}
    	catch (Exception e) {
    	}
    }
    
    public int returnCurrentInterval() {
        return intCurrentInterval;
    }
    

    private boolean checkForAutoStart()
    {
    	boolean bResult = false;
    	int intResult = 0;
        
      	GeodeRotoruserItem mItem = new GeodeRotoruserItem(_mContext);
      	mItem = mItem.selectone(_mContext, "1=1", "_id desc"); // get the current user information
      	intResult = mItem.getAutostart();
      	  
        if (intResult != 0) { // if it is anything but not autostart
        	bResult = true;
        }
        return bResult;
    }
    
    private boolean checkSendBeacon()
    {
    	
    	// This method will determine if the service is in a low data mode and if it should send a beacon or not.
    	
    	boolean bResult = true;
    	
    	intBatterySaverMode = 0;
    	
    	if (bRunLocationTimer == true) {
    		lastLocation = getLocation();
    	}
    	Location location = lastLocation;
    	
    	// the first check only clears the flag, nothing is sent
    	if (bFirstBeacon == true) {
    		bFirstBeacon = false;
    		bResult = false;
    	}
    	else {

        	if (!isStopped(location)) { // need to send a beacon
        		
        		bIsStopped = false;
        		bTripStoppedFlag = false;
				previousHACounter = haSessionCounter;
				previousHBCounter = hbSessionCounter;
				previousDDCounter = ddSessionCounter;
				previousSessionOdometer = sessionOdometer;
				previousSessionMaxSpeed = sessionMaxSpeed;
				intStoppedCount = 0; // we use this to notice if no new location was found over the period of time
        		bResult = sendBeacon(location);
        		lLastBeaconTime = System.currentTimeMillis();
        		bIsInBatterySaverMode = false;
        		if (mLocationRequest.getPriority() != LocationRequest.PRIORITY_HIGH_ACCURACY) {
        			mLocationRequest.setSmallestDisplacement(MOVING_DISPLACEMENT);
        			mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        			mLocationRequest.setInterval(INTERVAL);
        			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            		mLocationRequest.setMaxWaitTime(FASTEST_INTERVAL_MOVING_WAIT);
            		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this, Looper.getMainLooper());
        		}
        	}
        	else {
        		
        		intStoppedCount++;
        		bIsStopped = true;
        		if (intStoppedCount <= 3) { // 1st regular send for now
        			bResult = sendBeacon(location);
            		lLastBeaconTime = System.currentTimeMillis();
        		}
        		else {
        			if (bEnableBatterySaver == true) {
                		if (mLocationRequest.getPriority() != LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY) {
                			mLocationRequest.setSmallestDisplacement(STOPPED_DISPLACEMENT);
                			mLocationRequest.setFastestInterval(FASTEST_INTERVAL_STOPPED);
                			mLocationRequest.setInterval(STOPPED_INTERVAL);
                			mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                    		mLocationRequest.setMaxWaitTime(FASTEST_INTERVAL_STOPPED_WAIT);
                    		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this, Looper.getMainLooper());
                		}
        				
        				bIsInBatterySaverMode = true;
        				bTripStoppedFlag = true;
            			if (System.currentTimeMillis() - lLastBeaconTime >= 594000) {
            				if (bTripStoppedFlag == true) {

            					// reset the session counters after the battery saver beacon
            					intBatterySaverMode = iBatterySaverMax;
            					bResult = sendBeacon(location);
            					haSessionCounter = 0;
            					hbSessionCounter = 0;
            					ddSessionCounter = 0;
            					sessionOdometer = 0;
            					sessionMaxSpeed = 0;
                        		lLastBeaconTime = System.currentTimeMillis();
            				}
            			}
            			if ((intStoppedCount % 10) != 0) { // only report every 10th stopped cycle
            				bResult = false;
            			}
        			}
        			else {
        				bResult = sendBeacon(location);
        				lLastBeaconTime = System.currentTimeMillis();
        			}
        		}
        	}
    	}
    	return bResult;
    }
    
    private boolean isStopped(Location location)
    {
    	boolean bStopped = false;
    	
    	
    	if (bCheckIfStopped == false) {
    		bStopped = false; // always return false
    	}
    	else {

    		GeodeRotorlastpostItem grpli = new GeodeRotorlastpostItem(_mContext);
    		grpli = grpli.selectone(_mContext, "1=1", null); // get the last posted location

    		if (grpli.getID() == 0) {
    			bStopped = true; // no last post saved, always return true
    		}
    		else {
    			
    			// if this fix is less accurate than the limit, don't consider this at all...
    			if (location.getAccuracy() > fStoppedAccuracyLimit) {
    				bStopped = false;
    			}
    			else {
    	        	double dAccuracy = fMinGeoDiff;
    	    		double dLatDiff = grpli.getLatitude() - location.getLatitude();
    	    		double dLongDiff = grpli.getLongitude() - location.getLongitude();
    	    		if (dLatDiff <= 0) {
    	    			dLatDiff = -dLatDiff;
    	    		}
    	    		if (dLongDiff <= 0) {
    	    			dLongDiff = -dLongDiff;
    	    		}
    	    		
    	        	if ((dLatDiff < dAccuracy) && (dLongDiff < dAccuracy)) { // check for no movement
    	        		bStopped = true;
    	        	}
    	    	}
    		}
    	}

    	return bStopped;
    }
    
	private boolean sendBeacon(Location location) {

		boolean bResult = true;
		bFirstBeacon = false;
			
		if (bEnableSendingBeacons == false) {
			bResult =  false;
		}
		else {
		
	    	// data check!
	    	if (location.getAccuracy() > fAccuracyLimit){
	    		bUseSavedBeaconNVP = true;
	    	}
	    	else {
	    		bUseSavedBeaconNVP = false;
	    	}
			
	    	// get data from user table
	    	GeodeRotoruserItem mItem = new GeodeRotoruserItem(_mContext);
	    	mItem = mItem.selectone(_mContext, "1=1", "_id desc"); // get the current user information

			String strMovement;

			try {
				if (bIsStopped == true) {
					strMovement = "stopped";
				}
				else {
					strMovement = "tracking";
				}
			}
			catch (Exception ex) {
				return false; // fail
			}
			
			String httpUrl = getString(R.string.httpurl);
			String httpCheckName = getString(R.string.httpBeacon);
			String url = "https://" + httpUrl + "/" + httpCheckName;
			List<NameValuePair> nameValuePairs;
				
			if (bUseSavedBeaconNVP == false) {
				nameValuePairs = _mGVMO.setNameValues(location, strMovement, mItem.getUsername(),mItem.getPassword());
			}
			else { // load up previous one
				nameValuePairs = _mGVMO.getLastBeaconNVP();
			}
			bUseSavedBeaconNVP = false;
			
			if (nameValuePairs == null) {
				bResult =  false;
			}
			else {
	
	    		String strResults;
	    		
		    	HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 120000);
				HttpConnectionParams.setSoTimeout(httpParameters, 100000);
				HttpClient client = new DefaultHttpClient(httpParameters);

				try {
					HttpPost postMethod = new HttpPost(url);
			    	postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			    	strResults = HttpHelper.request(client.execute(postMethod));
			    	
				} catch (Exception e) {
					_mGVMO.save_to_buffer(location,nameValuePairs); // no internet connection, save to buffer
					return false; // connection error, save to buffer and return;
				} finally {
					client.getConnectionManager().shutdown();
				}
				
				int intResultSend = -1; // < 0 save to buffer; an answer with no status stays -1
				try {
					intResultSend = Integer.parseInt(strResults.split("\\|", 4)[0]);
				} catch (NumberFormatException e) {
				}
				if (intResultSend < 0) {
					// the send failed, save it to the buffer
					_mGVMO.save_to_buffer(location,nameValuePairs);
	    			bResult =  false; // fail
				}
				else {
					_mGVMO.saveLastLocation(location);
					_mGVMO.saveLastBeaconNVP(nameValuePairs);
					_mGVMO.send_buffered_item(mItem.getUsername(),mItem.getPassword()); // go ahead and send it, and dont care if failure or not, might stay buffered, then oh well
					iPhoneUsageCount = 0; // reset the count - ready to start tracking phone activity now
					bResult =  true; // success
				}
			}
		}
		return bResult;
		
	}
  
  
 
  GoogleApiClient mGoogleApiClient;
  public void onConnected(Bundle dataBundle) {
    startLocationUpdates();
  }


  protected void startLocationUpdates() {
    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
  }


  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
      
  }
  
  Location mCurrentLocation;
  static Location currentLocation;
  double latitude;
  double longitude;

  @Override
  public void onLocationChanged(Location location) {
  	mCurrentLocation = location;
  	latitude=mCurrentLocation.getLatitude();
  	longitude=mCurrentLocation.getLongitude();
  	currentLocation = mCurrentLocation;

  }
  
  public static Location getLocation() {
  	return currentLocation; 
  }
  
  public static Location getLastLocation() {
  	return lastLocation; 
  }  
  
 

  public void onConnectionSuspended(int cause) {
      
  }

  public void onResult(Status status) {
  }
  

  public void onProviderDisabled(String provider)
  {
 	 
  }

  public void onProviderEnabled(String provider)
  {
  }

  public void onStatusChanged(String provider,int status,Bundle extras)
  {
  }
  
  PowerManager.WakeLock wL;
}
