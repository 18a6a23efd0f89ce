/*
 * Stand-in for Play services location's LocationResult (Google Play services is not on the Robolectric
 * host); it holds one location from Android's LocationManager. Only the members the app calls.
 */
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult {
    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
