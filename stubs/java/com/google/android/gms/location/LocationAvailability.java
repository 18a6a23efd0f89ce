/*
 * Stand-in for Play services location's LocationAvailability (Google Play services is not on the
 * Robolectric host). Available means Android's LocationManager has an enabled provider. Only the members
 * the app calls.
 */
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
