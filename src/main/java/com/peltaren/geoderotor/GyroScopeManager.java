package com.peltaren.geoderotor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the gyroscope and hands each reading to one GyroScopeListener: every event's x, y
 * and z to onAccelerationChanged, and onShake(force) when the force passes the threshold, at most
 * once per interval.
 */
public class GyroScopeManager {

	private static float threshold = 1.5f;
	private static int interval = 100; // milliseconds between two onShake calls
	private static Context aContext = null;
	private static SensorManager sensorManager = null;
	private static GyroScopeListener listener = null;
	private static long lastShake = 0;
	private static boolean running = false;

	private static final SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			listener.onAccelerationChanged(x, y, z);

			float force = (float) Math.sqrt(x * x + y * y + z * z);
			long now = System.currentTimeMillis();
			if (force > threshold && now - lastShake >= interval) {
				lastShake = now;
				listener.onShake(force);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	// true when the device has a gyroscope
	public static boolean isSupported(Context context) {
		aContext = context;
		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return sm != null && !sm.getSensorList(Sensor.TYPE_GYROSCOPE).isEmpty();
	}

	public static void configure(float pThreshold, int pInterval) {
		threshold = pThreshold;
		interval = pInterval;
	}

	public static boolean isListening() {
		return running;
	}

	public static void startListening(GyroScopeListener gyroScopeListener) {
		stopListening();
		sensorManager = (SensorManager) aContext.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		listener = gyroScopeListener;
		running = sensor != null
				&& sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public static void stopListening() {
		if (running && sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
		running = false;
	}
}
