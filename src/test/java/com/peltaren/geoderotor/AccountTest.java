package com.peltaren.geoderotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.sun.net.httpserver.HttpsServer;

import geodeserver.GeodeServer;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(HostRunner.class)
public class AccountTest {
	private GeodeServer server;
	private HttpsServer failing;

	@Before
	public void setUp() throws Exception {
		server = new GeodeServer(DeviceHost.PORT);
		DeviceHost.subscribeOnServer("driver", "secret");
	}

	@After
	public void tearDown() {
		server.stop();
		if (failing != null) {
			failing.stop(0);
		}
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	// the server answers on another thread: waits for the dialog it leads to
	private static void clickThenWaitForDialog(Activity activity, int id, String title) {
		ShadowAlertDialog.reset();
		activity.findViewById(id).performClick();
		DeviceHost.waitFor(title, () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && title.equals(shadowOf(dialog).getTitle().toString());
		});
	}

	private static int users(Activity activity, String where) {
		return new GeodeRotoruserItem(activity).count(activity, where);
	}

	private static ActivityController<ConfigActivity> openConfig() {
		Intent intent = shadowOf(DeviceHost.start().main).getNextStartedActivity();
		return Robolectric.buildActivity(ConfigActivity.class, intent).setup();
	}

	private static ActivityController<SubscribeActivity> openSubscribe(ConfigActivity config) {
		config.findViewById(R.id.btnConfigSubscribe).performClick();
		return Robolectric.buildActivity(SubscribeActivity.class, shadowOf(config).getNextStartedActivity()).setup();
	}

	// receivers of this type that the app has registered and not let go
	private static long receivers(Class<?> type) {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(wrapper -> type.isInstance(wrapper.broadcastReceiver)).count();
	}

	@Test
	public void configureChecksTheAccountWithTheServer() {
		ActivityController<ConfigActivity> screen = openConfig();
		ConfigActivity config = screen.get();
		// back from another app: the server's answers still come to one receiver
		screen.pause().resume();
		assertEquals(1, receivers(ConfigActivity.ConfigReceiver.class));
		type(config, R.id.etConfigUser, "driver");
		assertFalse(config.findViewById(R.id.btnConfigSave).isEnabled());
		type(config, R.id.etConfigPassword, "wrong");
		assertTrue(config.findViewById(R.id.btnConfigSave).isEnabled());

		clickThenWaitForDialog(config, R.id.btnConfigSave, "Invalid Data");
		assertEquals(0, users(config, "1=1"));

		type(config, R.id.etConfigPassword, "secret");
		clickThenWaitForDialog(config, R.id.btnConfigSave, "Success.");
		assertEquals(1, users(config, "username = 'driver' and password = 'secret' and autostart = 1"));
		Hashtable<String, Object> manual = new Hashtable<String, Object>();
		manual.put("autostart", 0);
		assertEquals(1, new GeodeRotoruserItem(config).update(config, manual, "username = 'driver'"));
		assertEquals(1, users(config, "username = 'driver' and autostart = 0"));

		config.findViewById(R.id.btnConfigClearUser).performClick();
		assertEquals(0, users(config, "1=1"));
		assertFalse(config.findViewById(R.id.btnConfigSave).isEnabled());

		config.findViewById(R.id.btnConfigSubscribe).performClick();
		assertEquals(SubscribeActivity.class.getName(),
				shadowOf(config).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void subscribeChecksTheNameThenCreatesTheAccount() {
		ActivityController<SubscribeActivity> screen = openSubscribe(openConfig().get());
		SubscribeActivity subscribe = screen.get();
		screen.pause().resume();
		assertEquals(1, receivers(SubscribeActivity.SubscribeReceiver.class));

		type(subscribe, R.id.etUserName, "driver");
		clickThenWaitForDialog(subscribe, R.id.btnSubscribeCheck, "Username Not Available");
		assertFalse(subscribe.findViewById(R.id.etPassword).isEnabled());

		type(subscribe, R.id.etUserName, "newdriver");
		clickThenWaitForDialog(subscribe, R.id.btnSubscribeCheck, "Valid User Name");
		assertTrue(subscribe.findViewById(R.id.etPassword).isEnabled());
		type(subscribe, R.id.etPassword, "pass");
		assertFalse(subscribe.findViewById(R.id.etEmail).isEnabled());
		type(subscribe, R.id.etConfirmPassword, "pass");
		assertTrue(subscribe.findViewById(R.id.etEmail).isEnabled());
		assertTrue(subscribe.findViewById(R.id.btnSubscribeSubscribe).isEnabled());
		// the password changed after its confirmation: the two differ
		type(subscribe, R.id.etPassword, "pass2");
		assertFalse(subscribe.findViewById(R.id.btnSubscribeSubscribe).isEnabled());
		type(subscribe, R.id.etPassword, "pass");
		assertTrue(subscribe.findViewById(R.id.btnSubscribeSubscribe).isEnabled());

		// a name that the server refuses is not stored
		type(subscribe, R.id.etUserName, "driver");
		clickThenWaitForDialog(subscribe, R.id.btnSubscribeSubscribe, "Subscription Error");
		assertEquals(0, users(subscribe, "1=1"));

		type(subscribe, R.id.etUserName, "");
		clickThenWaitForDialog(subscribe, R.id.btnSubscribeSubscribe, "Invalid Input");
		assertEquals(0, users(subscribe, "1=1"));

		type(subscribe, R.id.etUserName, "newdriver");
		type(subscribe, R.id.etFirstName, "Ann");
		clickThenWaitForDialog(subscribe, R.id.btnSubscribeSubscribe, "Success");
		// the stand-in numbers accounts from 1001: "driver" took the first
		assertEquals(1, users(subscribe, "username = 'newdriver' and first = 'Ann' and account = 1002"));
		screen.destroy();
		assertEquals(0, receivers(SubscribeActivity.SubscribeReceiver.class));
	}

	@Test
	public void anAnswerWithNoStatusIsARefusal() throws Exception {
		server.stop();
		failing = DeviceHost.answering("<html>Service Unavailable</html>");
		ConfigActivity config = openConfig().get();
		type(config, R.id.etConfigUser, "driver");
		type(config, R.id.etConfigPassword, "secret");
		clickThenWaitForDialog(config, R.id.btnConfigSave, "Invalid Data");

		SubscribeActivity subscribe = openSubscribe(config).get();
		type(subscribe, R.id.etUserName, "newdriver");
		clickThenWaitForDialog(subscribe, R.id.btnSubscribeCheck, "Username Not Available");
		type(subscribe, R.id.etPassword, "pass");
		clickThenWaitForDialog(subscribe, R.id.btnSubscribeSubscribe, "Subscription Error");
		assertEquals(0, users(subscribe, "1=1"));
	}
}
