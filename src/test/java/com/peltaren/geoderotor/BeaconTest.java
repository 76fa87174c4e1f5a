package com.peltaren.geoderotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpsServer;

import geodeserver.GeodeServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class BeaconTest {
	private GeodeServer server;
	private HttpsServer failing;
	private DeviceHost app;

	@After
	public void tearDown() {
		DeviceHost.stopTracking();
		if (server != null) {
			server.stop();
		}
		if (failing != null) {
			failing.stop(0);
		}
	}

	private String text(int id) {
		return ((TextView) app.main.findViewById(id)).getText().toString();
	}

	// skips the minute's idle ticks: the next tick ends the minute and decides on a beacon
	private void endMinuteThenWaitFor(String what, BooleanSupplier done) throws Exception {
		DeviceHost.waitFor("a tick of this minute", () -> counter() >= 1);
		DeviceHost.setField(app.service, "iTimerCounter", 59);
		DeviceHost.waitFor(what, done);
	}

	private int counter() {
		try {
			return (Integer) DeviceHost.field(app.service, "iTimerCounter");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private void endMinuteThenWaitFor(int id, String shown) throws Exception {
		endMinuteThenWaitFor(shown, () -> text(id).equals(shown));
	}

	@Test
	public void beaconsAreCountedBufferedWhenRefusedAndResent() throws Exception {
		DeviceHost.setField(null, "bFirstBeacon", false);
		DeviceHost.saveAccount("driver", "secret", 0);
		app = DeviceHost.start();
		app.main.findViewById(R.id.btnStart).performClick();

		// no server: the beacon goes to the buffer
		DeviceHost.giveFix(45.0, -75.0, 0f, 10f);
		endMinuteThenWaitFor(R.id.txtBuffers, "Buffer = 1");

		// the server is back: the beacon is counted and the buffered one re-sent
		server = new GeodeServer(DeviceHost.PORT);
		DeviceHost.subscribeOnServer("driver", "secret");
		endMinuteThenWaitFor(R.id.txtBuffers, "Buffer = 0");
		assertEquals(1, new GeodeRotorlastpostItem(app.main).selectone(app.main, "1=1", null).getCount());
		assertEquals(2, server.beacons.size());
		assertTrue(server.beacons.get(1).get("hfMessage").endsWith(" - from buffer"));

		// moved: a tracking beacon, the second one counted
		DeviceHost.giveFix(45.01, -75.0, 0f, 10f);
		endMinuteThenWaitFor(R.id.txtBeacons, "2");
		assertEquals("tracking", server.beacons.get(2).get("hfStat"));

		// a vague fix re-sends the last beacon's fields; with the server down they are buffered
		server.stop();
		DeviceHost.giveFix(45.01, -75.0, 0f, 1000f);
		// fixes still come after moving switched the request to high accuracy
		assertEquals(1000f, GeodeRotorService.getLocation().getAccuracy(), 0f);
		endMinuteThenWaitFor(R.id.txtBuffers, "Buffer = 1");

		// a server that refuses the password: buffered too
		server = new GeodeServer(DeviceHost.PORT);
		DeviceHost.subscribeOnServer("driver", "other");
		DeviceHost.giveFix(45.02, -75.0, 0f, 10f);
		endMinuteThenWaitFor(R.id.txtBuffers, "Buffer = 2");
		assertEquals(0, server.beacons.size());
	}

	@Test
	public void anAnswerWithNoStatusIsARefusal() throws Exception {
		DeviceHost.setField(null, "bFirstBeacon", false);
		DeviceHost.saveAccount("driver", "secret", 0);
		app = DeviceHost.start();
		app.main.findViewById(R.id.btnStart).performClick();

		// an error page for the beacon: it is buffered
		failing = DeviceHost.answering("<html>Service Unavailable</html>");
		DeviceHost.giveFix(45.0, -75.0, 0f, 10f);
		endMinuteThenWaitFor(R.id.txtBuffers, "Buffer = 1");
		failing.stop(0);

		// the beacon taken, an empty answer for the buffered one: that one stays, the minute ends
		failing = DeviceHost.answering("0|received|", "");
		endMinuteThenWaitFor(R.id.txtBeacons, "Device is Not Moving");
		assertEquals("Buffer = 1", text(R.id.txtBuffers));
	}

	@Test
	public void afterThreeStoppedBeaconsTheBatterySaverHoldsThemBack() throws Exception {
		DeviceHost.setField(null, "bFirstBeacon", false);
		GeodeRotorService.bIsInBatterySaverMode = false;
		server = new GeodeServer(DeviceHost.PORT);
		DeviceHost.subscribeOnServer("driver", "secret");
		DeviceHost.saveAccount("driver", "secret", 0);
		app = DeviceHost.start();
		app.main.findViewById(R.id.btnStart).performClick();

		DeviceHost.giveFix(45.0, -75.0, 0f, 10f);
		for (int i = 1; i <= 3; i++) {
			int sent = i;
			endMinuteThenWaitFor("stopped beacon " + i, () -> server.beacons.size() == sent);
			assertEquals("stopped", server.beacons.get(i - 1).get("hfStat"));
		}
		endMinuteThenWaitFor("the battery saver", () -> GeodeRotorService.bIsInBatterySaverMode);
		assertEquals(3, server.beacons.size());
		assertTrue(GeodeRotorService.bTripStoppedFlag);
	}
}
