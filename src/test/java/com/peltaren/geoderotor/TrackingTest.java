package com.peltaren.geoderotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

@RunWith(HostRunner.class)
public class TrackingTest {

	@After
	public void tearDown() {
		DeviceHost.stopTracking();
	}

	private static void turnPhone(SensorManager sensors, Sensor gyroscope, float x, GeodeRotorService service) {
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(gyroscope, new float[] { x, 0f, 0f }).build());
		// the tick after the next has seen the next one through
		int cycle = service.iCycleCount;
		DeviceHost.waitFor("two ticks", () -> service.iCycleCount > cycle + 1);
	}

	@Test
	public void startCountsTheTripFromFixesAndGyroscopeUntilStop() throws Exception {
		SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		shadowOf(sensors).addSensor(gyroscope);
		DeviceHost.saveAccount("driver", "secret", 0);
		DeviceHost app = DeviceHost.start();

		app.main.findViewById(R.id.btnStart).performClick();
		DeviceHost.idle();
		assertEquals(0f, GeodeRotorService.sessionOdometer, 0f); // a trip starts at zero
		DeviceHost.giveFixThenTick(app.service, 45.000, 5f);
		DeviceHost.giveFixThenTick(app.service, 45.002, 10f); // +5 m/s in a second: hard acceleration
		DeviceHost.giveFixThenTick(app.service, 45.004, 12f); // +2 m/s: not hard
		DeviceHost.giveFixThenTick(app.service, 45.006, 4f); // -8 m/s: hard braking
		assertEquals(1, GeodeRotorService.haSessionCounter);
		assertEquals(1, GeodeRotorService.hbSessionCounter);
		assertEquals(12f, GeodeRotorService.sessionMaxSpeed, 0f);
		assertTrue(GeodeRotorService.sessionOdometer >= 10 + 12 + 4);

		// the phone turned while driving faster than walking counts; a small turn does not
		turnPhone(sensors, gyroscope, 1f, app.service);
		assertEquals(0, GeodeRotorService.ddSessionCounter);
		turnPhone(sensors, gyroscope, 2f, app.service);
		assertEquals(1, GeodeRotorService.ddSessionCounter);
		// nor at walking speed
		DeviceHost.giveFixThenTick(app.service, 45.008, 2f);
		turnPhone(sensors, gyroscope, 2f, app.service);
		assertEquals(1, GeodeRotorService.ddSessionCounter);

		app.main.findViewById(R.id.btnStart).performClick();
		DeviceHost.idle();
		assertNull(DeviceHost.field(app.service, "oneSecondLocationTimer"));

		// destroyed with no timer running, the service still lets its wake lock go
		app.service.onDestroy();
		assertFalse(app.service.wL.isHeld());
	}

	@Test
	public void autostartStartsReportingAndTheServiceSetsItsRestartAlarm() throws Exception {
		DeviceHost.saveAccount("driver", "secret", 1);
		DeviceHost app = DeviceHost.start();

		assertNotNull(DeviceHost.field(app.service, "oneSecondLocationTimer"));
		assertEquals(1, app.main.findViewById(R.id.btnStart).getTag());
		assertEquals(app.main.getString(R.string.tracking_on),
				((TextView) app.main.findViewById(R.id.textView3)).getText().toString());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(2, sent.stream().filter(i -> MainActivity.ACTION_START_REPORTING.equals(i.getAction())).count());

		AlarmManager alarms = app.service.getSystemService(AlarmManager.class);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(300000, alarm.getIntervalMs());
		assertEquals(GeodeRotorService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
