/*
 * Static getters for device and locale facts: country and language from the default locale, the
 * default time zone id, the package name, the secure Android id and the SIM subscriber id; none
 * keeps state, so each call reads the current value.
 */
package com.cyteto.stfcmlibrary.data;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The app and device facts that the push reports carry. The app id is the app's string
 * resource app_id.
 */
public final class MetaHelper {

    public static int getSTAppId(Context context) {
        int res = context.getResources().getIdentifier("app_id", "string", context.getPackageName());
        // getIdentifier resolves the resource by name at run time; its text must be a decimal
        // integer, or parseInt throws NumberFormatException.
        return Integer.parseInt(context.getString(res));
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        // A missing subscriber id comes back as an empty string, so callers never get null from
        // this method.
        return imsi == null ? "" : imsi;
    }

    public static String getUniqueId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimeZoneId(Context context) {
        return TimeZone.getDefault().getID();
    }

    public static String getAppName(Context context) {
        return context.getPackageName();
    }
}
