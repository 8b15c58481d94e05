/*
 * Read-only holder of two boolean flags, valid and paid, exposed through getters.
 */
package com.ixdelin.mobile.appmaker.models;

public class AppStatus {

    private boolean isValid;
    private boolean isPaid;

    public boolean isPaid() {
        return isPaid;
    }

    public boolean isValid() {
        return isValid;
    }
}
