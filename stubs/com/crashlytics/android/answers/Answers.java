/*
 * Stand-in for Answers (not served by any registry here): analytics are not rebuilt; each event
 * is written with its name and attributes to android.util.Log under the tag "Answers".
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i("Answers", event.toString());
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
