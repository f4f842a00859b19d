/*
 * Part of the Answers stand-in (not served by any registry here): an event the app names.
 */
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent {

    public CustomEvent(String name) {
        super(name);
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }
}
