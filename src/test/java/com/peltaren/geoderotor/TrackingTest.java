package com.peltaren.geoderotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

	@After
	public void tearDown() {
		TestSupport.stopTracking();
	}

	@Test
	public void startCountsTheTripFromFixesAndGyroscopeUntilStop() throws Exception {
		SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		shadowOf(sensors).addSensor(gyroscope);
		GeodeRotorService.bIsStopped = false;
		GeodeRotorService.currentLocation = null;
		TestSupport.saveAccount("driver", "secret", 0);
		TestSupport app = TestSupport.start();

		app.main.findViewById(R.id.btnStart).performClick();
		TestSupport.idle();
		TestSupport.giveFixThenTick(app.service, 45.000, 5f);
		TestSupport.giveFixThenTick(app.service, 45.002, 10f); // +5 m/s in a second: hard acceleration
		TestSupport.giveFixThenTick(app.service, 45.004, 4f); // -6 m/s: hard braking

		// the phone turned while driving faster than walking
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(gyroscope, new float[] { 2f, 0f, 0f }).build());
		int cycle = app.service.iCycleCount;
		TestSupport.waitFor("a tick", () -> app.service.iCycleCount > cycle);

		assertEquals(1, GeodeRotorService.haSessionCounter);
		assertEquals(1, GeodeRotorService.hbSessionCounter);
		assertEquals(1, GeodeRotorService.ddSessionCounter);
		assertEquals(10f, GeodeRotorService.sessionMaxSpeed, 0f);
		assertTrue(GeodeRotorService.sessionOdometer >= 500 + 10 + 4);

		app.main.findViewById(R.id.btnStart).performClick();
		TestSupport.idle();
		assertNull(TestSupport.field(app.service, "oneSecondLocationTimer"));
	}
}
