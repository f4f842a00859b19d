/*
 * Part of the Answers stand-in (not served by any registry here): a screen seen by the user.
 */
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent {

    public ContentViewEvent() {
        super("Content View");
    }

    public ContentViewEvent putContentName(String contentName) {
        attributes.put("Content Name", contentName);
        return this;
    }
}
