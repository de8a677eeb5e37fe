/*
 * Stores one boolean in private shared preferences that says whether the device has been
 * registered with the push server. Reads return false until setRegisteredOnServer writes it, and
 * checkDevice rejects platforms below API level 8.
 */
package com.cyteto.stfcmlibrary.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Keeps whether this device is registered at the push server.
 */
public final class GCMRegistrar {
    private static final String PREFS = "st_push";
    private static final String KEY_ON_SERVER = "onServer";

    /**
     * Push needs API 8 or later.
     */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            throw new UnsupportedOperationException("Device must be at least API Level 8");
        }
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean(KEY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        // commit writes synchronously, so a read right after this call sees the new flag.
        prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
    }

    public static void onDestroy(Context context) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
