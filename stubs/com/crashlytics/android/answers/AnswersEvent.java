/*
 * Part of the Answers stand-in (not served by any registry here): an event's name and
 * attributes, as written to the log.
 */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

abstract class AnswersEvent {

    private final String name;
    final Map<String, String> attributes = new LinkedHashMap<>();

    AnswersEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name + " " + attributes;
    }
}
