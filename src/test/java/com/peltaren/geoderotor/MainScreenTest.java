package com.peltaren.geoderotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(HostRunner.class)
public class MainScreenTest {
	private DeviceHost app;
	private Intent opened;

	/** The device's contacts, as the host gives them: two e-mail addresses, one twice. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { 1, "Ann", 0, "ann@example.com", 1 });
			cursor.addRow(new Object[] { 2, "Ann", 0, "ANN@example.com", 1 });
			cursor.addRow(new Object[] { 3, "Bob", 0, "bob@example.com", 2 });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		DeviceHost.saveAccount("driver", "secret", 0);
		app = DeviceHost.start();
	}

	@After
	public void tearDown() {
		DeviceHost.stopTracking();
	}

	// clicks a main-screen button and builds the screen it opens
	private <T extends Activity> T open(int button, Class<T> screen) {
		app.main.findViewById(button).performClick();
		opened = shadowOf(app.main).getNextStartedActivity();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(screen, opened).setup().get();
	}

	private void returnToMain(Activity screen) {
		shadowOf(app.main).receiveResult(opened, shadowOf(screen).getResultCode(), null);
		DeviceHost.idle();
	}

	@Test
	public void beaconIntervalIsSavedShownAndRestartsReporting() {
		BeaconIntervalActivity interval = open(R.id.btnBeaconInterval, BeaconIntervalActivity.class);
		((SeekBar) interval.findViewById(R.id.seekBar1)).setProgress(9);
		assertEquals("10 Minutes", ((TextView) interval.findViewById(R.id.txtCurrentValue)).getText().toString());
		interval.findViewById(R.id.btnCustomMessageSave).performClick();
		assertTrue(interval.isFinishing());
		returnToMain(interval);

		assertEquals("Beacon Timer Minutes: 10", ((TextView) app.main.findViewById(R.id.btnBeaconInterval)).getText());
		assertEquals(10, new GeodeRotoruserItem(app.main).selectone(app.main, "1=1", "_id desc").getTimer_interval());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(intent -> intent.getAction().startsWith("com.peltaren.geoderotor.Main.")).collect(Collectors.toList());
		assertEquals(MainActivity.ACTION_STOP_REPORTING, sent.get(sent.size() - 2).getAction());
		assertEquals(10, sent.get(sent.size() - 1).getIntExtra("intCurrentInterval", 0));
	}

	@Test
	public void customMessagesAndAddressesAreSavedAndShownInTheSpinner() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		CustomMessageActivity custom = open(R.id.btnConfigAddMessages, CustomMessageActivity.class);
		AutoCompleteTextView to = custom.findViewById(R.id.etEmailTO);
		assertEquals(2, to.getAdapter().getCount());
		assertEquals("bob@example.com", to.getAdapter().getItem(1));

		((EditText) custom.findViewById(R.id.etCustomMessage1)).setText("Pick me up at six");
		((EditText) custom.findViewById(R.id.etCustomMessage2)).setText("Never mind");
		custom.findViewById(R.id.imageButton2).performClick();
		assertEquals("", ((EditText) custom.findViewById(R.id.etCustomMessage2)).getText().toString());
		assertEquals("Pick me up at six", ((EditText) custom.findViewById(R.id.etCustomMessage1)).getText().toString());
		to.setText("ann@example.com");
		custom.findViewById(R.id.btnCustomMessageSave).performClick();
		returnToMain(custom);

		Spinner spinner = app.main.findViewById(R.id.spinner1);
		assertEquals(7, spinner.getCount());
		assertEquals("Pick me up at six", spinner.getItemAtPosition(6));

		custom = open(R.id.btnConfigAddMessages, CustomMessageActivity.class);
		assertEquals("ann@example.com", ((TextView) custom.findViewById(R.id.etEmailTO)).getText().toString());
		assertEquals("Pick me up at six", ((EditText) custom.findViewById(R.id.etCustomMessage1)).getText().toString());
	}

	@Test
	public void chosenMessageIsRestoredAtTheNextStartAndSentInBeacons() {
		Spinner spinner = app.main.findViewById(R.id.spinner1);
		spinner.setSelection(3);
		DeviceHost.idle();
		String chosen = app.main.getResources().getStringArray(R.array.spinnerChoices)[1];
		assertEquals(chosen, MainActivity.getLastSelectedMessage());

		MainActivity.strLastSelectedMessage = "";
		DeviceHost second = DeviceHost.start();
		assertEquals(3, ((Spinner) second.main.findViewById(R.id.spinner1)).getSelectedItemPosition());
		assertEquals(chosen, MainActivity.getLastSelectedMessage());
		assertEquals(10, new GeodeRotordefaultmessageItem(second.main).count(second.main, "1=1"));
		assertEquals(chosen, new GeodeRotordefaultmessageItem(second.main)
				.selectone(second.main, "lastSelected = 1", null).getMessage());

		Location fix = new Location("gps");
		String message = new GeodeVuMessageObject(second.service, second.service)
				.setNameValues(fix, "tracking", "driver", "secret").get(2).getValue();
		assertTrue(message.startsWith(chosen + " (Speed = "));

		// the "nothing selected" row marks no message
		((Spinner) second.main.findViewById(R.id.spinner1)).setSelection(0);
		DeviceHost.idle();
		assertEquals(0, new GeodeRotordefaultmessageItem(second.main).count(second.main, "lastSelected = 1"));
	}

	@Test
	public void coachingShowsTheCountersAndFollowsTheService() throws Exception {
		app.main.findViewById(R.id.btnStart).performClick();
		CoachingActivity coaching = open(R.id.btnCoaching, CoachingActivity.class);
		TextView hardAcceleration = coaching.findViewById(R.id.tvHardAccel);
		assertEquals("Session Hard Acceleration: 0", hardAcceleration.getText().toString());

		DeviceHost.giveFixThenTick(app.service, 45.0, 5f);
		DeviceHost.giveFixThenTick(app.service, 45.002, 10f);
		DeviceHost.waitFor("the coaching update", () -> "Session Hard Acceleration: 1".equals(hardAcceleration.getText().toString()));
		assertEquals("Session Max Speed: 22.5 mph/36.0 kph", ((TextView) coaching.findViewById(R.id.tvMaxSpeed)).getText().toString());
	}

	@Test
	public void infoMenuShowsTheUnsentBufferCount() {
		GeodeRotormsgbufferItem buffered = new GeodeRotormsgbufferItem(app.main);
		buffered.insert(app.main);
		buffered.insert(app.main);
		buffered.insert(app.main);
		new GeodeRotormsgbufferItem(app.main).delete(app.main, "_id = 1");
		Hashtable<String, Object> sent = new Hashtable<String, Object>();
		sent.put("sent", 1);
		assertEquals(1, buffered.update(app.main, sent, "_id = 3"));
		assertEquals(1, buffered.count_distinct(app.main, "_id", "sent = 0"));

		shadowOf(app.main).clickMenuItem(R.id.menu_settings);
		assertEquals("Buffer Value = 1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void helpOpens() {
		HelpActivity help = open(R.id.ibHelpicon, HelpActivity.class);
		assertTrue(help.getWindow().getDecorView().isShown());
	}
}
