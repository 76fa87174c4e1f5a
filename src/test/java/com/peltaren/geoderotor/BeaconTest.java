package com.peltaren.geoderotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import geodeserver.GeodeServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeaconTest {
	private GeodeServer server;
	private TestSupport app;

	@After
	public void tearDown() {
		TestSupport.stopTracking();
		if (server != null) {
			server.stop();
		}
	}

	private String text(int id) {
		return ((TextView) app.main.findViewById(id)).getText().toString();
	}

	// skips the minute's idle ticks: the next tick ends the minute and decides on a beacon
	private void endMinuteThenWaitFor(int id, String shown) throws Exception {
		TestSupport.setField(app.service, "iTimerCounter", 59);
		TestSupport.waitFor(shown, () -> text(id).equals(shown));
	}

	@Test
	public void beaconsAreCountedBufferedWhenRefusedAndResent() throws Exception {
		TestSupport.setField(null, "bFirstBeacon", false);
		GeodeRotorService.bIsStopped = false;
		TestSupport.saveAccount("driver", "secret", 0);
		app = TestSupport.start();
		app.main.findViewById(R.id.btnStart).performClick();

		// no server: the beacon goes to the buffer
		TestSupport.giveFix(45.0, -75.0, 0f, 10f);
		endMinuteThenWaitFor(R.id.txtBuffers, "Buffer = 1");

		// the server is back: the beacon is counted and the buffered one re-sent
		server = new GeodeServer(TestSupport.PORT);
		TestSupport.subscribeOnServer("driver", "secret");
		endMinuteThenWaitFor(R.id.txtBuffers, "Buffer = 0");
		assertEquals(1, new GeodeRotorlastpostItem(app.main).selectone(app.main, "1=1", null).getCount());
		assertEquals(2, server.beacons.size());
		assertTrue(server.beacons.get(1).get("hfMessage").endsWith(" - from buffer"));

		// moved: a tracking beacon, the second one counted
		TestSupport.giveFix(45.01, -75.0, 0f, 10f);
		endMinuteThenWaitFor(R.id.txtBeacons, "2");
		assertEquals("tracking", server.beacons.get(2).get("hfStat"));

		// a vague fix re-sends the last beacon's fields; with the server down they are buffered
		server.stop();
		TestSupport.giveFix(45.01, -75.0, 0f, 1000f);
		endMinuteThenWaitFor(R.id.txtBuffers, "Buffer = 1");

		// a server that refuses the password: buffered too
		server = new GeodeServer(TestSupport.PORT);
		TestSupport.subscribeOnServer("driver", "other");
		TestSupport.giveFix(45.02, -75.0, 0f, 10f);
		endMinuteThenWaitFor(R.id.txtBuffers, "Buffer = 2");
		assertEquals(0, server.beacons.size());
	}
}
