/*
 * Models a freight template as a list of freight modes and answers which region codes it covers.
 * getAllZones joins the zone lists of every FreightMode into one list. contain turns that list
 * into province and city prefixes and checks a region code against them. getExpressList asks each
 * mode on its own, through FreightMode.contain, and collects the express values of the modes that
 * match. Nothing is cached, so every call rebuilds its lists from the current freightModes.
 */
package com.ixdelin.mobile.module.product.models;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Freight {
    private String templateName;
    private boolean free;
    private String address;
    private long deliverTime;
    private int calcFeeType;
    private boolean regionSupport;
    private List<FreightMode> freightModes;

    public String getTemplateName() {
        return templateName;
    }

    public boolean isFree() {
        return free;
    }

    public String getAddress() {
        return address;
    }

    public long getDeliverTime() {
        return deliverTime;
    }

    public int getCalcFeeType() {
        return calcFeeType;
    }

    public boolean isRegionSupport() {
        return regionSupport;
    }

    public List<FreightMode> getFreightModes() {
        return freightModes;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDeliverTime(long deliverTime) {
        this.deliverTime = deliverTime;
    }

    public void setCalcFeeType(int calcFeeType) {
        this.calcFeeType = calcFeeType;
    }

    public void setRegionSupport(boolean regionSupport) {
        this.regionSupport = regionSupport;
    }

    public void setFreightModes(List<FreightMode> freightModes) {
        this.freightModes = freightModes;
    }


    /**
     * The zone must have at least four characters, or substring throws
     * StringIndexOutOfBoundsException. Its first two characters are matched as a province and its
     * first four as a city.
     */
    public boolean contain(String zone) {
        String province = zone.substring(0, 2);
        String city = zone.substring(0, 4);
        ArrayList<String> allZones = getAllZones();
        Set<String> provinces = new HashSet<>();
        Set<String> cities = new HashSet<>();
        for (String configuredZone : allZones) {
            // A six-character entry ending in "0000" covers a whole province, and one ending in
            // "00" covers a whole city. For example, "440000" adds "44" and "440300" adds "4403",
            // so "440305" matches through either. Other six-character entries go into neither set
            // and never cause a match. Entries shorter than four characters throw.
            if (configuredZone.substring(2).equals("0000")) {
                //整个province
                provinces.add(configuredZone.substring(0, 2));
            } else if (configuredZone.substring(4).equals("00")) {
                //整个City
                cities.add(configuredZone.substring(0, 4));
            }
        }
        return cities.contains(city) || provinces.contains(province);
    }

    /**
     * Adds one entry per matching mode, in mode order, so two modes with the same express value
     * put it in the list twice. A null or empty mode list gives an empty result.
     */
    public ArrayList<Integer> getExpressList(String zone) {
        ArrayList<Integer> express = new ArrayList<>();
        List<FreightMode> freightModes = getFreightModes();
        if (freightModes != null && !freightModes.isEmpty()) {
            for (FreightMode freightMode : freightModes) {
                if (freightMode.contain(zone)) {
                    express.add(freightMode.getExpress());
                }
            }
        }
        return express;
    }

    /**
     * Duplicate zones across modes are kept in the joined list.
     */
    public ArrayList<String> getAllZones() {
        ArrayList<String> allZones = new ArrayList<>();
        List<FreightMode> freightModes = getFreightModes();
        if (freightModes != null && !freightModes.isEmpty()) {
            for (FreightMode freightMode : freightModes) {
                allZones.addAll(freightMode.getAllZones());
            }
        }
        return allZones;
    }

    @Override
    public String toString() {
        return "Freight{" +
                "templateName='" + templateName + '\'' +
                ", address='" + address + '\'' +
                ", deliverTime=" + deliverTime +
                ", free=" + free +
                ", calcFeeType=" + calcFeeType +
                ", regionSupport=" + regionSupport +
                ", freightModes=" + freightModes +
                '}';
    }
}
