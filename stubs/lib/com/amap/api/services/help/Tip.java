// Stand-in for the outside map-search service's input tip (one suggested place). Written for this
// project as a plain data holder; the service itself is not rebuilt.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/** One search tip: place name, address, area code and location (the point may be null). */
public class Tip {
    private final String name;
    private final String address;
    private final String adcode;
    private final LatLonPoint point;

    public Tip(String name, String address, String adcode, LatLonPoint point) {
        this.name = name;
        this.address = address;
        this.adcode = adcode;
        this.point = point;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getAdcode() {
        return adcode;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
