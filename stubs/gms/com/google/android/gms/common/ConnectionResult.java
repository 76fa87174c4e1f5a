// Stand-in for Google Play services (its client needs the Play services app on the device):
// only the members GeodeRotorService calls.
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
