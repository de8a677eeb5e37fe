/*
 * Reads and writes one private SharedPreferences file through Ap's application context, so
 * Ap.onCreate must have run before any call. Every save goes through put, which picks the typed
 * setter from the value's runtime class and commits synchronously. Favourites are stored in two
 * ways: per-id boolean flags, and one string of Gson-serialized VideoModels joined by commas. The
 * three synchronized methods read, append to and filter that string as a unit.
 */
package com.cyteto.chinamovie.Application;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyteto.chinamovie.Model.VideoModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored settings: session, version, shortcut, rating, open count and favourites.
 * Favourites are kept as comma-joined JSON objects, oldest first.
 */
public class AppPreferences {
    private static final String NAME = "app_preferences";

    /**
     * The file is looked up on each call. Ap.getContext() returns null until the Application's
     * onCreate sets it, so calls made before then fail.
     */
    private static SharedPreferences prefs() {
        return Ap.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Anything that is not a Boolean or an Integer is cast to String, so another value type throws
     * ClassCastException here. A null value falls into the String branch.
     */
    private static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit writes before returning, on the caller's thread, so a load right after a save
        // sees the new value.
        editor.commit();
    }

    public static void saveUserIsLogin(boolean login) { put("user_is_login", login); }
    public static boolean loadUserIsLogin() { return prefs().getBoolean("user_is_login", false); }

    public static void saveTicket(String ticket) { put("ticket", ticket); }
    public static String loadTicket() { return prefs().getString("ticket", ""); }

    public static void saveUserId(String id) { put("user_id", id); }
    public static String loadUserId() { return prefs().getString("user_id", "0"); }

    public static void saveUserName(String name) { put("user_name", name); }
    public static String loadUserName() { return prefs().getString("user_name", ""); }

    public static void saveUserAvatar(String avatar) { put("user_avatar", avatar); }
    public static String loadUserAvatar() { return prefs().getString("user_avatar", ""); }

    public static int loadUserType() { return prefs().getInt("user_type", 0); }

    public static void saveVersionCode(int code) { put("version_code", code); }
    public static int loadVersionCode() { return prefs().getInt("version_code", 0); }

    public static void saveIsCreateShortcut(boolean created) { put("is_create_shortcut", created); }
    public static boolean loadIsCreateShortcut() { return prefs().getBoolean("is_create_shortcut", false); }

    public static void saveIsRate(boolean rated) { put("is_rate", rated); }
    public static boolean loadIsRate() { return prefs().getBoolean("is_rate", false); }

    public static void saveOpenCount(int count) { put("open_count", count); }
    public static int loadOpenCount() { return prefs().getInt("open_count", 0); }

    public static void saveVideoFav(int id, boolean fav) { put("video_fav_" + id, fav); }
    public static boolean loadVideoFav(int id) { return prefs().getBoolean("video_fav_" + id, false); }

    /**
     * Synchronized on the class like the two writers below, so their read-modify-write steps
     * cannot interleave with each other.
     */
    public static synchronized String loadFavVideos() { return prefs().getString("fav_videos", ""); }

    /**
     * Appends the video to the stored favourites.
     */
    public static synchronized void saveFavVideos(VideoModel model) {
        String json = new Gson().toJson(model);
        String favs = loadFavVideos();
        // With an empty store the first object is written alone; after that each one is appended
        // after a comma, so {"id":1,...} becomes {"id":1,...},{"id":2,...}. No duplicate check is
        // made, so saving the same id twice stores two copies.
        put("fav_videos", "".equals(favs) ? json : favs + "," + json);
    }

    /**
     * Removes every stored favourite with this id.
     */
    public static synchronized void delFavVideo(int id) {
        String favs = loadFavVideos();
        if ("".equals(favs)) {
            return;
        }
        Gson gson = new Gson();
        // Wrapping the comma-joined objects in brackets turns them into a JSON array that Gson
        // reads back as a list.
        List<VideoModel> list = gson.fromJson("[" + favs + "]", new TypeToken<List<VideoModel>>() {
        }.getType());
        List<String> kept = new ArrayList<String>();
        for (VideoModel model : list) {
            if (model.getId() != id) {
                // Each kept model is serialized again, so the stored text is rebuilt from the
                // parsed models. If every entry matches the id, join gives an empty string, which
                // is the same as an empty store.
                kept.add(gson.toJson(model));
            }
        }
        put("fav_videos", android.text.TextUtils.join(",", kept));
    }
}
