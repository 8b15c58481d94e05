package com.ixdelin.mobile.module.common.models;

/**
 * The app's share domain as the server returns it.
 */
public class Domain {

    /**
     * Stays null until filled; there is no setter.
     */
    private String cName;

    public String getcName() {
        return cName;
    }
}
