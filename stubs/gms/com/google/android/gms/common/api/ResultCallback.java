// Stand-in for Google Play services (its client needs the Play services app on the device):
// only the members GeodeRotorService calls.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R result);
}
