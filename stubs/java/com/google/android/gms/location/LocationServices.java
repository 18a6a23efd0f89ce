/*
 * Stand-in for Play services location's LocationServices. The real library needs Google Play services on
 * the device, which the Robolectric host has not; this one hands the calls on to Android's own
 * LocationManager (see FusedLocationProviderClient). Only the members the app calls.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
