/*
 * Serializable bean that only stores and returns the parts of an address. Because it is
 * Serializable, a whole Address can be put into an Intent extra or a Bundle.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

/**
 * A delivery address: building, street, the zone (district) code and its position.
 */
public class Address implements Serializable {

    private String building;
    private String street;
    private int zoneCode;
    /**
     * Coordinates that are never set read as 0, like a zoneCode that is never set, and nothing
     * here tells that apart from a real 0.
     */
    private double latitude;
    private double longitude;

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public int getZoneCode() {
        return zoneCode;
    }

    public void setZoneCode(int zoneCode) {
        this.zoneCode = zoneCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
