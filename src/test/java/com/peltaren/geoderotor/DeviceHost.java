package com.peltaren.geoderotor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import geodeserver.GeodeServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's part for the tests: starts the app as the device would, gives fixes, waits. */
class DeviceHost {
	static final int PORT = 8765;

	MainActivity main;
	GeodeRotorService service;

	// MainActivity through its lifecycle, then the service from the intent it started; the
	// service's statics outlive a test, so a start begins with no fix and not stopped
	static DeviceHost start() {
		GeodeRotorService.currentLocation = null;
		GeodeRotorService.bIsStopped = false;
		DeviceHost app = new DeviceHost();
		app.main = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
		Intent serviceIntent = shadowOf(app.main).getNextStartedService();
		app.service = Robolectric.buildService(GeodeRotorService.class, serviceIntent).create().get();
		idle();
		return app;
	}

	static GeodeRotoruserItem saveAccount(String user, String password, int autostart) {
		GeodeRotoruserItem item = new GeodeRotoruserItem(RuntimeEnvironment.getApplication());
		item.setUsername(user);
		item.setPassword(password);
		item.setAutostart(autostart);
		item.insert(RuntimeEnvironment.getApplication());
		return item;
	}

	// the account is made on the server stand-in the way SubscribeActivity makes it
	static void subscribeOnServer(String user, String password) throws Exception {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("action", "subscribe"));
		form.add(new BasicNameValuePair("username", user));
		form.add(new BasicNameValuePair("password", password));
		HttpPost post = new HttpPost("https://localhost:" + PORT + "/subscribe");
		post.setEntity(new UrlEncodedFormEntity(form));
		HttpHelper.request(new DefaultHttpClient().execute(post));
	}

	// a server on the app's port that answers each request with the next of these bodies, and with
	// the last from then on: an error page, say, where the app expects a status
	static HttpsServer answering(String... bodies) throws Exception {
		HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(GeodeServer.tls()));
		AtomicInteger requests = new AtomicInteger();
		server.createContext("/",
				ex -> GeodeServer.answer(ex, bodies[Math.min(requests.getAndIncrement(), bodies.length - 1)]));
		server.start();
		return server;
	}

	// a GPS fix, as the device's LocationManager gives it: the request in force while stopped asks
	// for one each 10 seconds
	static void giveFix(double latitude, double longitude, float speed, float accuracy) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setSpeed(speed);
		location.setAccuracy(accuracy);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(manager).simulateLocation(location);
		idle();
	}

	// one fix, then the service's one-second tick that reads it
	static void giveFixThenTick(GeodeRotorService service, double latitude, float speed) {
		giveFix(latitude, -75.0, speed, 10f);
		waitFor("a tick", () -> service.fLastSpeedReading == speed);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	static Object field(Object owner, String name) throws Exception {
		Field f = GeodeRotorService.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static void setField(Object owner, String name, Object value) throws Exception {
		Field f = GeodeRotorService.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}

	// ends the one-second ticks, so that no timer runs on into the next test
	static void stopTracking() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MainActivity.ACTION_STOP_REPORTING));
		idle();
	}
}
