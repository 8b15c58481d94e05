/*
 * Describes one delivery mode. It holds an express value, a default ExpressTable, further
 * ExpressTables that each pair fee and count values with a zone list, and optional FreePrinciple
 * entries. getAllZones gathers the string zones of the default table and then of the other tables.
 * contain checks a region code against the province and city prefixes built from those zones,
 * using the same rules as Freight.contain. Freight.getExpressList calls contain on each mode to
 * decide which express values a region can use. FreePrinciple zones are integers and are not part
 * of getAllZones, so they play no part in contain.
 */
package com.ixdelin.mobile.module.product.models;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FreightMode {

    private ExpressTable defExpress;
    private int express;
    private boolean freePrinciple;
    private List<ExpressTable> expressTables;
    private List<FreePrinciple> freePrinciples;


    /**
     * Holds an express value, a principle, a unit and an integer zone list. This class reads none
     * of them except in toString.
     */
    public static class FreePrinciple {
        private int express;
        private int principle;
        private int unit;
        private List<Integer> zones;

        public int getExpress() {
            return express;
        }

        public int getPrinciple() {
            return principle;
        }

        public int getUnit() {
            return unit;
        }

        public List<Integer> getZones() {
            return zones;
        }

        public void setExpress(int express) {
            this.express = express;
        }

        public void setPrinciple(int principle) {
            this.principle = principle;
        }

        public void setUnit(int unit) {
            this.unit = unit;
        }

        public void setZones(List<Integer> zones) {
            this.zones = zones;
        }

        @Override
        public String toString() {
            return "FreePrinciple{" +
                    "express=" + express +
                    ", principle=" + principle +
                    ", unit=" + unit +
                    ", zones=" + zones +
                    '}';
        }
    }

    /**
     * Holds four integer fee and count fields and a list of string zone codes. Only zones is read
     * here, through getAllZones, and no fee is worked out in this class.
     */
    public static class ExpressTable {
        private int defaultFee;
        private int defaultCount;
        private int incCount;
        private int incFee;
        /**
         * Zone codes in the six-character form that contain understands. The list may be null, and
         * getAllZones then skips it.
         */
        private List<String> zones;

        public int getDefaultCount() {
            return defaultCount;
        }

        public int getDefaultFee() {
            return defaultFee;
        }

        public int getIncCount() {
            return incCount;
        }

        public int getIncFee() {
            return incFee;
        }

        public List<String> getZones() {
            return zones;
        }

        public void setDefaultCount(int defaultCount) {
            this.defaultCount = defaultCount;
        }

        public void setDefaultFee(int defaultFee) {
            this.defaultFee = defaultFee;
        }

        public void setIncCount(int incCount) {
            this.incCount = incCount;
        }

        public void setIncFee(int incFee) {
            this.incFee = incFee;
        }

        public void setZones(List<String> zones) {
            this.zones = zones;
        }

        @Override
        public String toString() {
            return "ExpressTable{" +
                    "defaultFee=" + defaultFee +
                    ", defaultCount=" + defaultCount +
                    ", incCount=" + incCount +
                    ", incFee=" + incFee +
                    ", zones=" + zones +
                    '}';
        }
    }


    public ExpressTable getDefExpress() {
        return defExpress;
    }

    public int getExpress() {
        return express;
    }

    public List<ExpressTable> getExpressTables() {
        return expressTables;
    }

    public void setDefExpress(ExpressTable defExpress) {
        this.defExpress = defExpress;
    }

    public void setExpress(int express) {
        this.express = express;
    }

    public void setExpressTables(List<ExpressTable> expressTables) {
        this.expressTables = expressTables;
    }

    public List<FreePrinciple> getFreePrinciples() {
        return freePrinciples;
    }

    public void setFreePrinciples(List<FreePrinciple> freePrinciples) {
        this.freePrinciples = freePrinciples;
    }

    public boolean isFreePrinciple() {
        return freePrinciple;
    }

    public void setFreePrinciple(boolean freePrinciple) {
        this.freePrinciple = freePrinciple;
    }

    /**
     * Uses only this mode's zones, from the default table and the other tables. The zone must have
     * at least four characters, or substring throws.
     */
    public boolean contain(String zone) {
        String province = zone.substring(0, 2);
        String city = zone.substring(0, 4);
        ArrayList<String> allZones = getAllZones();
        Set<String> provinces = new HashSet<>();
        Set<String> cities = new HashSet<>();
        for (String configuredZone : allZones) {
            // For example, "350000" adds province "35" and "350200" adds city "3502", so the query
            // "350211" matches through either. A six-character entry that fits neither pattern is
            // skipped. An entry shorter than four characters throws.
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
     * Default-table zones come first, then each table's zones in list order. Null or empty zone
     * lists are skipped and duplicates are kept. A new list is built on every call.
     */
    public ArrayList<String> getAllZones() {
        ArrayList<String> allZones = new ArrayList<>();
        ExpressTable defaultTable = getDefExpress();
        if (defaultTable != null) {
            if (defaultTable.getZones() != null && !defaultTable.getZones().isEmpty()) {
                allZones.addAll(defaultTable.getZones());
            }
        }

        List<ExpressTable> expressTables = getExpressTables();
        if (expressTables != null && !expressTables.isEmpty()) {
            // Only the list itself is null-checked, so each table element must be non-null or
            // getZones throws NullPointerException.
            for (ExpressTable expressTable : expressTables) {
                if (expressTable.getZones() != null && !expressTable.getZones().isEmpty()) {
                    allZones.addAll(expressTable.getZones());
                }
            }
        }

        return allZones;
    }

    @Override
    public String toString() {
        return "FreightMode{" +
                "express=" + express +
                ", defExpress=" + defExpress +
                ", expressTables=" + expressTables +
                ", freePrinciple=" + freePrinciple +
                ", freePrinciples=" + freePrinciples +
                '}';
    }
}
