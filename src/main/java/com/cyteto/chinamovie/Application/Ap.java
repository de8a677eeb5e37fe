package com.cyteto.chinamovie.Application;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.cyteto.chinamovie.R;
import com.cyteto.chinamovie.Service.NotiService;
import com.cyteto.chinamovie.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The application: holds the context for the static helpers, the interstitial counter and the
 * small device and store helpers the screens share. The push service starts with it.
 */
public class Ap extends Application {

    private static Ap instance;
    private static int adCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startService(new Intent(this, NotiService.class));
    }

    public static Context getContext() {
        return instance;
    }

    public static Application getApplication() {
        return instance;
    }

    public static int getAdCount() {
        return adCount;
    }

    public static void setAdCount(int count) {
        adCount = count;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static boolean appExist(String packageName) {
        try {
            instance.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean youtubeExist() {
        return appExist("com.google.android.youtube");
    }

    public static boolean fbExist() {
        return appExist("com.facebook.katana");
    }

    /**
     * Opens the store page of the package in the store app, or in the browser when no store app
     * takes it.
     */
    public static void openGoogleMarket(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Shares the video's title with the app's store link, through Facebook when it is installed.
     */
    public static void FBShare(Context context, int id, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, title + context.getString(R.string.share_msg));
        if (fbExist()) {
            intent.setPackage("com.facebook.katana");
        }
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Posts the JSON body and returns the reply body, or "" when the call fails. Runs on the
     * caller's thread.
     */
    public static String PostData(String url, JSONObject params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(params.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            conn.disconnect();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e("PostData", "failed: " + e);
            return "";
        }
    }

    /**
     * Asks the launcher for a home screen shortcut to MainActivity, once until the flag is
     * cleared.
     */
    public static void createShortcut(Activity activity) {
        if (AppPreferences.loadIsCreateShortcut()) {
            return;
        }
        Intent launch = new Intent(activity, MainActivity.class);
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher));
        shortcut.putExtra("duplicate", false);
        activity.sendBroadcast(shortcut);
        AppPreferences.saveIsCreateShortcut(true);
    }
}
