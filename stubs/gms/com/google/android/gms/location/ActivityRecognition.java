// Stand-in for Google Play services (its client needs the Play services app on the device):
// only the members GeodeRotorService calls.
package com.google.android.gms.location;

public class ActivityRecognition {
	public static final Object API = new Object();
}
