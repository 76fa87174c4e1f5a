/*
 * Callback contract for three-axis acceleration readings and for shake events with a force value.
 */
package com.peltaren.geoderotor;

public interface GyroScopeListener {
	
	void onAccelerationChanged(float x, float y, float z);

	void onShake(float force);
}
