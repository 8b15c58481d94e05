// Stand-in for the outside map-search service's point type (latitude/longitude). Written for this
// project as a plain data holder; the service itself is not rebuilt.
package com.amap.api.services.core;

/** A latitude/longitude pair. */
public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
