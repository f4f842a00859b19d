/*
 * Stand-in for Firestore's settings (not served by any registry here). The in-memory stand-in
 * always hands timestamps back as Timestamp, as the real one does when they are enabled.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {

    public static class Builder {

        public Builder setTimestampsInSnapshotsEnabled(boolean enabled) {
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
