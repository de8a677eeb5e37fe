// Plain stand-in for the Firebase instance-id library, written for this project (not the maker's code).
// The token is a random value made once per install and kept in the app's SharedPreferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS = "stand_in_instance_id";
    private static final String KEY = "token";
    private static FirebaseInstanceId instance;
    private String memoryToken;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public synchronized String getToken() {
        Context app = currentApplication();
        if (app == null) {
            if (memoryToken == null) memoryToken = newToken();
            return memoryToken;
        }
        SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString(KEY, null);
        if (token == null) {
            token = newToken();
            sp.edit().putString(KEY, token).commit();
        }
        return token;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
    }

    private static Context currentApplication() {
        try {
            Class<?> c = Class.forName("android.app.ActivityThread");
            return (Context) c.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
