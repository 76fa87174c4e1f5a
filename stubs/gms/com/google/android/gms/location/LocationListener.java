// Stand-in for Google Play services (its client needs the Play services app on the device):
// only the members GeodeRotorService calls.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
