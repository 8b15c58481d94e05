package com.ixdelin.mobile.module.common.widget.wheel.model;

/**
 * A row of the bundled address database.
 */
public class City {
    /**
     * Plain public fields with no accessors; each is null until filled.
     */
    public String id;
    public String name;
    public String code;
}
