/*
 * Base class for the app's Robolectric tests. Before any test class runs it makes sure the local
 * backend is up. Its static helpers run the main looper until a condition holds and collect the
 * texts of shown views depth first. They also mark a package as installed, return the next started
 * activity, build VideoModel fixtures and fetch text replies from the backend over HTTP.
 */
package com.cyteto.chinamovie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyteto.chinamovie.Model.VideoModel;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import standin.backend.Backend;

/**
 * Shared set-up for the app's tests: the stand-in backend, the main looper and screen texts.
 */
public abstract class AppTest {

    @BeforeClass
    public static void startBackend() {
        Backend.ensureStarted();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before each check, so a condition that pending tasks make true
            // passes at once; the 20 ms sleep between checks lets work on other threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // The deadline is tested after the condition, so a last check still runs once ten
            // seconds have passed before the AssertionError.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** The visible texts under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not shown is skipped together with its whole subtree, since isShown also
        // requires every ancestor to be visible.
        if (!view.isShown()) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Makes the YouTube app count as installed. */
    public static void installYoutube() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.youtube";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static VideoModel video(int id, String videoId, String title, int type) {
        VideoModel model = new VideoModel();
        model.setId(id);
        model.setVideoId(videoId);
        model.setVideoTitle(title);
        model.setPreview("http://img.video-api.example/preview/" + id + ".png");
        model.setVidoeTime("03:10");
        model.setViewCount(1500);
        model.setUploadTime(1700000000);
        model.setType(type);
        return model;
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** GETs a text reply from the stand-in backend, e.g. /records/addUserInfo. */
    public static String backend(String path) throws Exception {
        // The port comes from the system property backend.port, or 18080 when it is unset.
        InputStream in = new URL("http://127.0.0.1:" + Integer.getInteger("backend.port", 18080) + path).openStream();
        // The \A delimiter makes the Scanner return the whole stream as one token; an empty reply
        // has no token and becomes an empty string.
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String body = s.hasNext() ? s.next() : "";
        in.close();
        return body;
    }
}
