/*
 * Stand-in for Firebase's FirebaseApp: the real one is set up by a content provider, which Robolectric
 * does not start, so the app calls initializeApp(Context) from Application.onCreate. It only keeps the
 * application context for the FirebaseMessaging stand-in. Only the members the app calls.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static FirebaseApp getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
