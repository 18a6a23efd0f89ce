/*
 * Stand-in for Play services location's LocationRequest (Google Play services is not on the Robolectric
 * host). Android's LocationManager takes only the interval, so the priority and the minimum interval
 * are accepted and not used. Only the members the app calls.
 */
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    private final long intervalMillis;

    private LocationRequest(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public static final class Builder {
        private final long intervalMillis;

        public Builder(long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        public Builder setPriority(int priority) {
            return this;
        }

        public Builder setMinUpdateIntervalMillis(long minUpdateIntervalMillis) {
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(intervalMillis);
        }
    }
}
