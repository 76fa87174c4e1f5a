/*
 * Runs the app's main screen, which starts a background service, holds a partial wake lock, and
 * turns tracking on or off by broadcasting start and stop actions that carry the beacon interval
 * read from the newest user record. Database items (user settings, last-post count, message
 * buffer, default messages) feed the beacon and unsent-buffer counts, and two receivers refresh
 * those counts when the service broadcasts a new location or buffer. A spinner of default messages
 * stores its choice both in the message table and in a static string that the email composer
 * reads. Record, play and email controls capture WAV audio, play back the last recording, and mail
 * the chosen message with a map link to the service's current location and the recording attached.
 * Order matters: onCreate sets the layout and preferences and starts the service, then startupCode
 * registers receivers, wires buttons and loads counts, and only then may onResume auto-start
 * tracking.
 */
package com.peltaren.geoderotor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Main Activity For Geode Rotor Application
 */
public class MainActivity extends Activity implements LocationListener {

	/**
	 * Name of the private preference file plus its keys; sendEmail reads the three address keys to
	 * fill the To, CC and BCC fields.
	 */
	public static final String APPPREFERENCES = "AppPrefs";
	public static final String DEFAULTGPSLOCATION = "defaultGPSlocation";
	public static final String DEFAULTTOADDRESS = "DefaultTOAddress";
	public static final String DEFAULTCCADDRESS = "DefaultCCAddress";
	public static final String DEFAULTBCCADDRESS = "DefaultBCCAddress";
	public static final String LASTSELECTEDMESSAGE = "LastSelectedMessage";
	private static final String TAG = "GeodeRotorMain";
	/**
	 * Request codes for startActivityForResult; only the custom-message and beacon-interval codes
	 * trigger any work in onActivityResult.
	 */
	private static final int SUBACTIVITY_CONFIGURE = 1;
	private static final int SUBACTIVITY_CUSTOMMESSAGE = 21;
	private static final int SUBACTIVITY_BEACONINTERVAL = 29;
	private static final int SUBACTIVITY_HELP = 129;
	private static final int SUBACTIVITY_SUBSCRIBE = 11;

	/**
	 * Broadcast actions sent to the service; the start action always carries the interval in the
	 * "intCurrentInterval" extra.
	 */
	public static final String ACTION_NEW_BUFFER = "com.peltaren.geoderotor.Main.action.NEW_BUFFER";
	public static final String ACTION_START_REPORTING = "com.peltaren.geoderotor.Main.action.START_REPORTING";
	public static final String ACTION_STOP_REPORTING = "com.peltaren.geoderotor.Main.action.STOP_REPORTING";
	public static final String BEACON_SENT = "com.peltaren.geoderotor.Main.action.BEACON_SENT";

	/**
	 * Static so getLastSelectedMessage can read it without an instance; it stays empty until the
	 * spinner listener picks a real message row.
	 */
	public static String strLastSelectedMessage = "";

	/**
	 * Two instances of the same receiver class, one per service action, registered in startupCode
	 * and unregistered in onDestroy.
	 */
	public BeaconNotificationReceiver sm;
	public BeaconNotificationReceiver smBuffer;
	/**
	 * Assigned in onCreate before any email can be sent, since sendEmail reads recipients from it.
	 */
	public static SharedPreferences sharedpreferences;
	Context appContext;
	public static Context mainContext;
	RelativeLayout rlmainLayout;
	TextView tvRecordingFeedback;
	TextView tvPlay;
	TextView tvRecord;
	TextView tvEmailVM;
	/**
	 * Last finished recording; while null, startPlaying does nothing and sendEmail omits the
	 * attachment and the final message line.
	 */
	private File mEncodedFile;
	private MediaPlayer mPlayer = null;
	/**
	 * True means the next tap starts; each tap handler flips the flag after calling onPlay or
	 * onRecord.
	 */
	private boolean mStartPlaying = true;
	private boolean mStartRecording = true;
	private boolean bIsPlaying = false;
	/**
	 * Overwritten by setCurrentInterval from the newest user row; the interval button labels it as
	 * minutes.
	 */
	public int intCurrentInterval = 1;  // default to 1
	private Intent serviceIntent = null;
	PowerManager.WakeLock wL;
	Button btnConfigure;
	Button btnStart;
	Button btnBeaconInterval;
	Button btnConfigAddMessages;
	Spinner spDefaultMessage;
	Button btnClear;
	Button btnExit;
	public String strButtonLabel = "";
	/**
	 * Distance in metres from the most recent location broadcast, reset with the session data when
	 * tracking starts.
	 */
	public float sessionOdometer = 0f;
	public SonimReceiver sonimRXer;
	public IntentFilter sonimIntentFilter;
	Button btnHelp;
	Button btnCoaching;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this;
		mainContext = this;

		// get a wakelock to keep running when screen goes off
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the screen is off; it is held from here
		// until onDestroy.
		wL = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PartialWakeLock");
		try {
			wL.acquire();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		try {
			// startupCode and every findViewById call need this layout in place first.
			setContentView(R.layout.activity_main);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sharedpreferences = getSharedPreferences(APPPREFERENCES,  Context.MODE_PRIVATE);
		serviceIntent = new Intent(MainActivity.this, GeodeRotorService.class);
		// The service is started rather than bound, so it reports back only through the broadcasts
		// registered in startupCode.
		startService(serviceIntent);
		startupCode();
		// Make sure that the previous audio session recordings are deleted
		this.deleteGeodeRotorAudioFiles();
		// Recordings go to the geoderotor folder on external storage, the same folder that
		// deleteGeodeRotorAudioFiles empties.
		mWavRecorder = new WavRecorder(Environment.getExternalStorageDirectory().getPath(),  "/geoderotor");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
    public void onBackPressed() {
        // back button is ignored
        return;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch(item.getItemId())
		{
			case R.id.menu_settings:
				doInfoDialog();
				result = true;
				break;
			
			default:
				result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}

	@Override
	protected void onDestroy() {

		// Releases the three receivers registered in startupCode, then ends any playback or
		// recording that is still running.
		unregisterReceiver(sm);
		unregisterReceiver(smBuffer);
		unregisterReceiver(sonimRXer);
		if (mPlayer != null) mPlayer.release();
		if (mIsRecording) mWavRecorder.stopWAVRecording();

		// Deleting every last-post row makes the beacon count start from scratch on the next
		// launch.
		GeodeRotorlastpostItem grpli = new GeodeRotorlastpostItem(this);
		grpli.delete(this, "1=1");

		// Balances the acquire from onCreate or onResume.
		wL.release();
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Wake locks are reference counted by default, so acquiring only when the lock is not held
		// keeps a single release in onDestroy sufficient.
		if (!wL.isHeld()) wL.acquire();

		// Refreshed first so that an auto-start broadcast carries the current interval.
		setCurrentInterval();
		// Auto-start sets the same UI state as a Start tap but shows no dialog and keeps the
		// session data; tag 1 makes the next tap stop tracking.
		if (this.checkForAutoStart()){
			Intent bIntent = new Intent(ACTION_START_REPORTING);
			bIntent.putExtra("intCurrentInterval", intCurrentInterval);
			sendBroadcast(bIntent);
			Drawable drawableTop = ContextCompat.getDrawable(this, R.drawable.td_on_button);
			btnStart.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop ,null, null);
			rlmainLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.grey_background_on_mod));
			tvRecordingFeedback.setBackgroundColor(ContextCompat.getColor(this, R.color.recording_off));
			((TextView) findViewById(R.id.textView3)).setText(getString(R.string.tracking_on));
			 ((TextView) findViewById(R.id.txtBeacons)).setVisibility(View.VISIBLE);
			btnStart.setTag(1);
		}
		
	}

	/**
	 * The order here is required: getMessages assigns spDefaultMessage, which gets its listener at
	 * the end; setCurrentInterval runs before wireupButtonEvents because the interval button label
	 * uses it; and wireupButtonEvents assigns btnStart before it is enabled.
	 */
	private void startupCode() {
		appContext = this;
		tvRecordingFeedback = (TextView) findViewById(R.id.tvRecordingFeedback);
		rlmainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		this.getMessages();
		// Register for service location and buffer messages
		IntentFilter ServiceMessageFilter = new IntentFilter(GeodeRotorService.ACTION_NEW_LOCATION);
		sm = new BeaconNotificationReceiver();
		registerReceiver(sm, ServiceMessageFilter);
		IntentFilter ServiceMessageBufferFilter = new IntentFilter(GeodeRotorService.ACTION_NEW_BUFFER);
		smBuffer = new BeaconNotificationReceiver();
		registerReceiver(smBuffer, ServiceMessageBufferFilter);
		// Registration for the two hardware key actions is wrapped so that a failure here does not
		// stop the rest of startup.
		try {
			sonimIntentFilter = new IntentFilter();
			sonimIntentFilter.addAction("com.sonim.intent.action.YELLOW_KEY_DOWN");
			sonimIntentFilter.addAction("com.sonim.intent.action.YELLOW_KEY_UP");
			sonimRXer = new SonimReceiver();
			registerReceiver(sonimRXer, sonimIntentFilter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// If configuration has not been setup, need to setup now before allowing
		// app to proceed
		if (!this.checkForConfiguration()) {
			// Start ConfigActivity
			Intent bIntent = new Intent(getApplicationContext(), ConfigActivity.class);
			startActivityForResult(bIntent, SUBACTIVITY_CONFIGURE);
		}
		setCurrentInterval();
		wireupButtonEvents();
		btnStart.setEnabled(true);
		// Tag 0 means tracking is off; the Start handler reads this tag to decide between starting
		// and stopping.
		btnStart.setTag(0);

		GeodeRotorlastpostItem grpli = new GeodeRotorlastpostItem(appContext);
		// Takes a row from the last-post table; txtBeacons shows its count unless the service
		// flags the device as stopped.
		grpli = grpli.selectone(appContext, "1=1", null);
		int bCount = grpli.getCount();
		if (!GeodeRotorService.bIsStopped) {
			((TextView) findViewById(R.id.txtBeacons)).setText(Integer.toString(bCount));
		}
		else
		{
			((TextView) findViewById(R.id.txtBeacons)).setText("Device is Not Moving");
		}

		GeodeRotormsgbufferItem grmi = new GeodeRotormsgbufferItem(appContext);
		// Counts buffered messages still marked unsent.
		int bBufferCount = grmi.count(appContext, "sent = 0");
		((TextView) findViewById(R.id.txtBuffers)).setText("Buffer = " + Integer.toString(bBufferCount));

		spDefaultMessage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {



			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				ArrayList<GeodeRotordefaultmessageItem> arResult;
				// Uses the same filter as getMessages, so spinner row n maps to list index n-1
				// because row 0 is the placeholder.
				String where = "message <> '' and message not like 'Custom Message #%'";
				GeodeRotordefaultmessageItem mMessager = new GeodeRotordefaultmessageItem(appContext);
				arResult = mMessager.select(appContext, where, null);
				// position 0 is the "nothing selected" row
				for (int i=0; i < arResult.size(); i++)
				{
					// For example, position 3 marks index 2 as last selected and clears all
					// others, while position 0 clears every row; each row is written back even if
					// it did not change.
					if (i == (position - 1))
					{
						arResult.get(i).setLastselected(1);
						strLastSelectedMessage = arResult.get(i).getMessage();
					}
					else
					{
						arResult.get(i).setLastselected(0);
					}
					arResult.get(i).updatethis(appContext);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * 
	 * @return  boolean, true if auto start is enabled
	 */
	private boolean checkForAutoStart() {

		// The newest user row (highest _id) decides, and any nonzero autostart value counts as
		// enabled.
		GeodeRotoruserItem mItem = new GeodeRotoruserItem(appContext);
		mItem = mItem.selectone(appContext, "1=1", "_id desc");
		int ind = mItem.getAutostart();
		if (ind == 0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	private void setCurrentInterval() {
		
		GeodeRotoruserItem mItem = new GeodeRotoruserItem(appContext);
		mItem = mItem.selectone(appContext, "1=1", "_id desc");
		intCurrentInterval = mItem .getTimer_interval();
		
		
	}

	private void wireupButtonEvents() {
		btnConfigure = (Button) findViewById(R.id.btnConfigure);
		btnConfigure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Start ConfigActivity
				Intent bIntent = new Intent(getApplicationContext(), ConfigActivity.class);
				startActivityForResult(bIntent, SUBACTIVITY_CONFIGURE);
			}
		});

		btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The tag holds the current tracking state: 0 means off (so this tap starts), 1
				// means on (so it stops).
				int ind = (Integer) v.getTag();
				if (ind == 0) // Start the Tracking 
				{
					// Checked again here because startup only opens the configuration screen and
					// does not wait for it to finish.
					if (!checkForConfiguration())
					{
						// If configuration has not been setup, need to setup now before allowing
						// app to proceed
						// Start ConfigActivity
						Intent bIntent = new Intent(getApplicationContext(), ConfigActivity.class);
						startActivityForResult(bIntent, SUBACTIVITY_CONFIGURE);
					}
					else
					{
						// Sends the start broadcast, then zeroes the session counters so the new
						// trip starts from scratch.
						Intent bIntent = new Intent(ACTION_START_REPORTING);
						bIntent.putExtra("intCurrentInterval", intCurrentInterval);
						sendBroadcast(bIntent);
						doTrackingOnDialog();
						clearUBISessionData();
						((TextView) findViewById(R.id.textView3)).setText(getString(R.string.tracking_on));
						Drawable drawableTop = ContextCompat.getDrawable(appContext, R.drawable.td_on_button);
						rlmainLayout.setBackground(ContextCompat.getDrawable(appContext, R.drawable.grey_background_on_mod));
						tvRecordingFeedback.setBackgroundColor(ContextCompat.getColor(appContext, R.color.recording_off));						
						btnStart.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop ,null, null);
						((TextView) findViewById(R.id.txtBeacons)).setVisibility(View.VISIBLE);
						v.setTag(1);
					}
				}
				else  // Stop the Tracking
				{
					// Stopping leaves the session data alone, so the coaching screen can still
					// show the finished trip.
					Intent bIntent = new Intent(ACTION_STOP_REPORTING);
					sendBroadcast(bIntent);
					doTrackingOffDialog();
					Drawable drawableTop = ContextCompat.getDrawable(appContext, R.drawable.td_off_button);
					btnStart.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop ,null, null);
					rlmainLayout.setBackground(ContextCompat.getDrawable(appContext, R.drawable.grey_background_mod));
					tvRecordingFeedback.setBackgroundColor(ContextCompat.getColor(appContext, R.color.transparent));
					((TextView) findViewById(R.id.textView3)).setText(getString(R.string.tracking_off));
					((TextView) findViewById(R.id.txtBeacons)).setVisibility(View.GONE);
					v.setTag(0);
				}
			}
		});

		btnBeaconInterval = (Button) findViewById(R.id.btnBeaconInterval);
		// Shows the value loaded by setCurrentInterval; onActivityResult refreshes the label after
		// the interval screen closes.
		btnBeaconInterval.setText("Beacon Timer Minutes: " + Integer.toString(intCurrentInterval));
		btnBeaconInterval.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Start BeaconIntervalActivity
				Intent bIntent = new Intent(getApplicationContext(), BeaconIntervalActivity.class);
				startActivityForResult(bIntent, SUBACTIVITY_BEACONINTERVAL);
			}
		});

		btnHelp = (Button) findViewById(R.id.ibHelpicon);
		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Start HelpActivity
				Intent bIntent = new Intent(getApplicationContext(), HelpActivity.class);
				startActivityForResult(bIntent, SUBACTIVITY_HELP);
			}
		});

		tvPlay = (TextView) findViewById(R.id.tvPlay);
		tvPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback is ignored while recording, and recording is ignored while playing, so
				// only one audio action runs at a time.
				if (!mIsRecording)
				{
					onPlay(mStartPlaying);
					mStartPlaying = !mStartPlaying;
				}
			}
		});

		tvRecord = (TextView) findViewById(R.id.tvRecord);
		tvRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!bIsPlaying)
				{
					onRecord(mStartRecording);
					mStartRecording = !mStartRecording;
				}
			}
		});

		tvEmailVM = (TextView) findViewById(R.id.tvEmailVM);
		tvEmailVM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Email is allowed only when neither recording nor playback is active.
				if (!mIsRecording && !bIsPlaying)
				{
					sendEmail();
				}
			}
		});

		btnConfigAddMessages = (Button) findViewById(R.id.btnConfigAddMessages);
		btnConfigAddMessages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Add custom messages
				Intent bIntent = new Intent(getApplicationContext(), CustomMessageActivity.class);
				startActivityForResult(bIntent, SUBACTIVITY_CUSTOMMESSAGE);
			}
		});

		btnCoaching = (Button) findViewById(R.id.btnCoaching);
		btnCoaching.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent bIntent = new Intent(getApplicationContext(), CoachingActivity.class);
					// The trip-stopped flag chooses between the live session counters and the
					// values saved from the previous session.
					if (!GeodeRotorService.bTripStoppedFlag) 
					{
						bIntent.putExtra("HACounter", GeodeRotorService.haSessionCounter);
						bIntent.putExtra("HBCounter", GeodeRotorService.hbSessionCounter);
						bIntent.putExtra("DDCounter", GeodeRotorService.ddSessionCounter);
						bIntent.putExtra("Odometer", GeodeRotorService.sessionOdometer);
						bIntent.putExtra("MaxSpeed", GeodeRotorService.sessionMaxSpeed);
					}
					else
					{
						bIntent.putExtra("HACounter", GeodeRotorService.previousHACounter);
						bIntent.putExtra("HBCounter", GeodeRotorService.previousHBCounter);
						bIntent.putExtra("DDCounter", GeodeRotorService.previousDDCounter);
						bIntent.putExtra("Odometer", GeodeRotorService.previousSessionOdometer);
						bIntent.putExtra("MaxSpeed", GeodeRotorService.previousSessionMaxSpeed);
					}
					// Because this uses the custom-message request code, returning from the
					// coaching screen also rebuilds the message spinner.
					startActivityForResult(bIntent, SUBACTIVITY_CUSTOMMESSAGE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void doInfoDialog() {
		
		GeodeRotormsgbufferItem grmi = new GeodeRotormsgbufferItem(appContext);
		// Uses the same unsent-buffer query as the status line, so the dialog and txtBuffers
		// agree.
		int bBufferCount = grmi.count(appContext, "sent = 0");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Buffer Value = " + Integer.toString(bBufferCount))
		.setCancelable(false)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		// The no-title feature has to be requested before show, otherwise it has no effect.
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.show();

	}
	
	private void doTrackingOnDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.teen_tracking_on_dialog)
		.setTitle("Beacon Message") 
		.setCancelable(false)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();

		alert.show();
	}

	private void doTrackingOffDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.teen_tracking_off_dialog)
		.setTitle("Beacon Message") 
		.setCancelable(false)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
		
	}

	private void doHelpActivity() {
		
	}

	/**
	 * 
	 * @return  boolean, true if configuration exists
	 */
	private boolean checkForConfiguration() {
		// Any row at all in the user table counts as configured.
		GeodeRotoruserItem mItem = new GeodeRotoruserItem(appContext);
		int count = mItem.count(appContext, "1=1");
		if (count == 0) {
			return false;
		} else {
			return true;
		}

	}

	private void clearBeaconCounter() {
		// Removes every last-post row, which resets the beacon count shown in txtBeacons.
		GeodeRotorlastpostItem grpli = new GeodeRotorlastpostItem(appContext);
		grpli.delete(appContext, "1=1");

	}

	private void clearUBISessionData() {
		// Both the live and the previous counters are zeroed, and the trip-stopped flag is cleared
		// so the coaching screen reads the live values, which stay zero until the service updates
		// them.
		GeodeRotorService.haSessionCounter = 0;
		GeodeRotorService.hbSessionCounter = 0;
		GeodeRotorService.ddSessionCounter = 0;
		
		// The service odometer and this activity's copy both start the trip at zero.
		GeodeRotorService.sessionOdometer = 0f;
		sessionOdometer = 0f;
		
		GeodeRotorService.sessionMaxSpeed = 0f;
		GeodeRotorService.bTripStoppedFlag = false;
		GeodeRotorService.previousHACounter = 0;
		GeodeRotorService.previousHBCounter = 0;
		GeodeRotorService.previousDDCounter = 0;
		GeodeRotorService.previousSessionOdometer = 0f;
		GeodeRotorService.previousSessionMaxSpeed = 0f;
	}


	

	/**
	 * Location Service method, not used
	 */
	public void onLocationChanged(Location arg0) {

	}

	/**
	 * Location Service method, not used
	 */
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Location Service method, not used
	 */
	public void onProviderEnabled(String provider) {

	}

	/**
	 * Location Service method, not used
	 */
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Rebuilds the spinner from the stored messages and selects the last one the user chose, with
	 * the index shifted by one for the placeholder row.
	 */
	public void getMessages() {
		spDefaultMessage = (Spinner) findViewById(R.id.spinner1);
		spDefaultMessage.setAdapter(null);
		String where = "message <> '' and message not like 'Custom Message #%'";
		GeodeRotordefaultmessageItem mMessager = new GeodeRotordefaultmessageItem(appContext);
		ArrayList<GeodeRotordefaultmessageItem> arResult = mMessager.select(appContext, where, null);
		int intLastSelected = 0;
		// A null or empty result seeds the table with populateMessages and runs the same query
		// again.
		if (arResult == null)
		{
			this.populateMessages();
			arResult = mMessager.select(appContext, where, null);
		}
		else
		{	
			if (arResult.size() == 0){
				this.populateMessages();
				arResult = mMessager.select(appContext, where, null);
			}

		}
		List<String> list = new ArrayList<String>();
		for (int i=0; i < arResult.size(); i++)
		{
			list.add(arResult.get(i).getMessage());
			if (arResult.get(i).getLastselected() == 1)
			{
				// For example, if the last-selected row is at index 1, the selection becomes 2; if
				// no row is flagged, it stays 0, which is the placeholder.
				intLastSelected = i + 1;
			}
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);

		dataAdapter.setDropDownViewResource(R.layout.spinner_item);
		// Wraps the list so that position 0 shows the placeholder layout in place of a message.
		spDefaultMessage.setAdapter(
				new NothingSelectedSpinnerAdapter(
						dataAdapter,
						R.layout.contact_spinner_row_nothing_selected,
						this));
		spDefaultMessage.setSelection(intLastSelected);
	}

	/**
	 * Seeds the message table. The single-space row is marked last selected and passes the spinner
	 * filter because it is not equal to the empty string. The string-array rows follow, and the
	 * five empty type-1 rows are always hidden by that filter.
	 */
	public void populateMessages() {
		GeodeRotordefaultmessageItem gri = new GeodeRotordefaultmessageItem(appContext); 

		String[] items = getResources().getStringArray(R.array.spinnerChoices);
		gri.setMessage(" ");
		gri.setType(0);
		gri.setLastselected(1);
		try
		{
			gri.insert(appContext);
		}
		catch (Exception ex)
		{

		}

		for (int i=0; i < items.length; i++)
		{
			gri = new GeodeRotordefaultmessageItem(appContext);
			gri.setMessage(items[i]);
			gri.setType(0);
			gri.setLastselected(0);
			try
			{
				gri.insert(appContext);
			}
			catch (Exception ex)
			{

			}
		}

		// i runs from 1 to 5, which gives five empty rows.
		for (int i=1; i < 6; i++)
		{
			gri = new GeodeRotordefaultmessageItem(appContext);
			gri.setMessage("");
			gri.setType(1);
			gri.setLastselected(0);
			gri.insert(appContext);
		}

	}

	public static String getLastSelectedMessage() {
		return strLastSelectedMessage;
	}
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case SUBACTIVITY_CUSTOMMESSAGE:
			getMessages();
			break;
		// Tracking restarts only if the interval actually changed; for example, going from 1 to 5
		// sends a stop broadcast and then a start broadcast with 5.
		case SUBACTIVITY_BEACONINTERVAL:
		{
			int intPreviousInterval;
			intPreviousInterval = intCurrentInterval;
			this.setCurrentInterval();
			if (intPreviousInterval != intCurrentInterval)
			{
				Intent bIntent = new Intent(ACTION_STOP_REPORTING);
				sendBroadcast(bIntent);

				bIntent = new Intent(ACTION_START_REPORTING);
				bIntent.putExtra("intCurrentInterval", intCurrentInterval);
				sendBroadcast(bIntent);
			}
			btnBeaconInterval.setText("Beacon Timer Minutes: " + Integer.toString(intCurrentInterval));
		}
		break;
		default:
			break;
		}
	}

	private final String startRecordingLabel = "Start recording";
	private final String stopRecordingLabel = "Stop recording";
	/**
	 * True between startWAVRecording and stopWAVRecording; onDestroy uses it to stop a recording
	 * that is still running.
	 */
	private boolean mIsRecording = false;
	public static final int STATE_OFF = 0;
	public static final int STATE_ON = 1;
	private short[] mBuffer;
	private AudioRecord mARecorder;
	private File mRawFile;

	public static final int SAMPLE_RATE = 16000;
	public static final int NUM_CHANNELS = 1;
	public static final int BITRATE = 128;

	public static final int MODE = 1;
	public static final int QUALITY = 2;
	private WavRecorder mWavRecorder = null;

	/**
	 * Callback method when Record / Stop Recording button event occurs
	 * 
	 * @param start
	 */
	private void onRecord(boolean start) {
		// Starting only sets the flag and starts the recorder; the file is collected when
		// recording stops.
		if (start) {
			tvRecordingFeedback.setText(this.getResources().getText(R.string.recordingison));
			tvRecordingFeedback.setTextColor(this.getResources().getColor(R.color.white));
			tvRecord.setText("Stop");
			mIsRecording = true;
			mWavRecorder.startWAVRecording();
		} else {
			mWavRecorder.stopWAVRecording();
			tvRecordingFeedback.setText("");
			Toast.makeText(this, "Recording is Stopped", Toast.LENGTH_SHORT).show();
			tvRecord.setText("Record");
			mIsRecording = false;
			// The new recording replaces the previous one for playback and email.
			mEncodedFile = mWavRecorder.getFile();
		}
	}

	private static String mFileName = null;
	private MediaRecorder mRecorder = null;

	private void onPlay(boolean start) {
		if (start) {
			startPlaying();
		} else {
			stopPlaying();
		}
	}

	private void startPlaying() {
		// With no recording, flipping the flag here cancels out the caller's flip, so
		// mStartPlaying stays true and the next tap tries to play again.
		if (mEncodedFile == null)
		{
			bIsPlaying = false;
			mStartPlaying = !mStartPlaying;
		}
		else
		{
			bIsPlaying = true;
			tvPlay.setText("Stop");
			mPlayer = new MediaPlayer();
			// During playback mStartPlaying is false, so on completion onPlay(false) stops the
			// player and the flip sets the flag back to true.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					onPlay(mStartPlaying);
					mStartPlaying = !mStartPlaying;

				}
			});
			try {
				mPlayer.setDataSource(mEncodedFile.getAbsolutePath());
				// prepare blocks until the file is ready. An IOException releases the player as a
				// stop does, and flips the flag so that the next tap still tries to start.
				mPlayer.prepare();
				mPlayer.start();
			} catch (IOException e) {
				stopPlaying();
				mStartPlaying = !mStartPlaying;
			}
		}
	}

	private void stopPlaying() {
		// The player is released and set to null, so each start creates a new MediaPlayer.
		mPlayer.release();
		mPlayer = null;
		bIsPlaying = false;
		tvPlay.setText("Play");
	}

	private void sendEmail() {
		try {
			boolean bFileIsPresent = (mEncodedFile == null) ? false : true;
			// Any exception in this method, including one raised while reading this location, is
			// caught at the end and shown as a toast.
			Location curLocation = GeodeRotorService.getLocation();

			String emailAddresses = sharedpreferences.getString(DEFAULTTOADDRESS, "");
			String strMessage = null;
			// Latitude and longitude are written with eight decimal places.
			String strMapLink = String.format("http://map.google.com/maps?q=%.8f,%.8f", curLocation.getLatitude(),
					curLocation.getLongitude());
			String strSubject = getResources().getString(R.string.emailVM_subject);

			// Only a message that has an attachment gets the fourth closing line.
			if (bFileIsPresent)
			{
				strMessage = String.format(
						"%s\n\n%s\n\n%s\n\n%s\n\n%s\n\n%s", 
						getResources().getString(R.string.emailVM_line1),  
						getLastSelectedMessage(),
						getResources().getString(R.string.emailVM_line2), 
						strMapLink, 
						getResources().getString(R.string.emailVM_line3), 
						getResources().getString(R.string.emailVM_line4));
			}
			else
			{
				strMessage = String.format("%s\n\n%s\n\n%s\n\n%s\n\n%s\n\n", 
						getResources().getString(R.string.emailVM_line1),  
						getLastSelectedMessage(),
						getResources().getString(R.string.emailVM_line2), 
						strMapLink, 
						getResources().getString(R.string.emailVM_line3));
			}

			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// Targets one specific mail app's compose screen; createChooser then wraps the intent.
			emailIntent.setClassName("com.google.android.gm","com.google.android.gm.ComposeActivityGmail");
			emailIntent.setType("audio/3gp");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailAddresses });
			emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] { sharedpreferences.getString(DEFAULTCCADDRESS, "") });
			emailIntent.putExtra(android.content.Intent.EXTRA_BCC, new String[] { sharedpreferences.getString(DEFAULTBCCADDRESS, "") });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strSubject);
			if (bFileIsPresent)
			{
				String fPath = String.format("file://%s", mEncodedFile.getAbsolutePath());
				Uri uri = Uri.parse(fPath);
				if (uri != null) {
					emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
				}
			}
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, strMessage);

			MainActivity.this.startActivity(Intent.createChooser(emailIntent, "Sending email..."));

		} catch (Throwable t) {
			Toast.makeText(MainActivity.this, "Request failed try again: " + t.toString(), Toast.LENGTH_LONG).show();
		}
	}

	private void deleteGeodeRotorAudioFiles() {
		// Deletes only the files directly in the folder; File.delete does not remove a subfolder
		// that still has contents.
		String path = Environment.getExternalStorageDirectory() + "/geoderotor/"; 
		File myFolder = new File(Environment.getExternalStorageDirectory() + "/geoderotor");
		if(myFolder.exists())
		{
			File[] files = new File(path).listFiles();
			if(files != null)
			{
				for (File tmpf : files) {
					tmpf.delete();
				}
			}
		}
	}

	/**
	 * Class to handle receiving Beacon or New Buffer notifications
	 */
	public class BeaconNotificationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Check if the Service Message was a New Location
			if (GeodeRotorService.ACTION_NEW_LOCATION.equals(intent.getAction()))
			{
				// The extra is in metres; for example, 2500 gives 2.5 km and 2.5 / 1.6 = 1.5625
				// miles, shown as "2.5 kms/1.6 miles". Locale.US keeps the decimal point fixed.
				sessionOdometer = intent.getFloatExtra("Odometer", 0);
				float kms = sessionOdometer / 1000;
				float miles = kms / 1.6f;
				String strOdometer = String.format(Locale.US, "%.1f kms/%.1f miles", kms, miles);
				
				((TextView) findViewById(R.id.txtCurrentTripDetails)).setText(strOdometer);
				GeodeRotorlastpostItem grpli = new GeodeRotorlastpostItem(appContext);
				grpli = grpli.selectone(appContext, "1=1", null);
				int bCount = grpli.getCount();
				if (!GeodeRotorService.bIsStopped) {
					((TextView) findViewById(R.id.txtBeacons)).setText(Integer.toString(bCount));
				}
				else
				{
					((TextView) findViewById(R.id.txtBeacons)).setText("Device is Not Moving");
				}

			}
			// Runs for both actions, so a buffer broadcast also refreshes the unsent count.
			GeodeRotormsgbufferItem grmi = new GeodeRotormsgbufferItem(appContext);
			int bBufferCount = grmi.count(appContext, "sent = 0");
			((TextView) findViewById(R.id.txtBuffers)).setText("Buffer = " + Integer.toString(bBufferCount));

		}

	}
	
	public class SonimReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		}

	}
}
