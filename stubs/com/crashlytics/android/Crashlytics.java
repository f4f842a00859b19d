/*
 * Stand-in for Crashlytics (not served by any registry here): a kit handed to Fabric.with
 * that reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {

    @Override
    public String toString() {
        return "Crashlytics";
    }
}
