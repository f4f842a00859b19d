/*
 * Stand-in for Firebase's Timestamp (not served by any registry here): a point in time that
 * the Firestore stand-in stores and hands back.
 */
package com.google.firebase;

import java.util.Date;

public class Timestamp {

    private final long millis;

    public Timestamp(Date date) {
        millis = date.getTime();
    }

    public Date toDate() {
        return new Date(millis);
    }
}
