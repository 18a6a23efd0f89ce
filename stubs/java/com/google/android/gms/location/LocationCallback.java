/*
 * Stand-in for Play services location's LocationCallback (Google Play services is not on the Robolectric
 * host; FusedLocationProviderClient here calls it from Android's LocationManager). Only the members the
 * app calls.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationAvailability(LocationAvailability availability) {
    }

    public void onLocationResult(LocationResult result) {
    }
}
