/*
 * Robolectric tests for the video detail screen: playback and view counting, the rating card,
 * fullscreen and back handling with ads, fallbacks when playback is impossible, recommendations,
 * comments and favourites. Each test opens VideoDetail from an intent carrying a VideoModel, then
 * uses waitFor to poll for results that arrive later. The views and comments helpers read the
 * backend directly through Ap.PostData. Tests compare those counts before and after the screen
 * acts, so they hold whatever the store already contains. Login and favourite state is set or read
 * through AppPreferences.
 */
package com.cyteto.chinamovie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteto.chinamovie.Application.Ap;
import com.cyteto.chinamovie.Application.AppPreferences;
import com.cyteto.chinamovie.Model.VideoModel;
import com.cyteto.chinamovie.activity.MainActivity;
import com.cyteto.chinamovie.activity.VideoDetail;
import com.cyteto.chinamovie.activity.VideoDetail_Webview;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest extends AppTest {

    /**
     * Builds a fully set-up VideoDetail for the model. Each call makes a new instance, which the
     * rating test relies on to count opens.
     */
    private static VideoDetail open(VideoModel m) {
        return Robolectric.buildActivity(VideoDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetail.class).putExtra("model", m)).setup().get();
    }

    /**
     * Posts a JSON body and returns the reply's list array, or an empty array when the reply has
     * none, so a no-data reply counts as zero items.
     */
    private static JSONArray post(String url, String body) throws Exception {
        JSONObject r = new JSONObject(Ap.PostData(url, new JSONObject(body)));
        return r.has("list") ? r.getJSONArray("list") : new JSONArray();
    }

    /**
     * Searches by title and returns the viewCount of the result whose numeric id matches, or -1 if
     * none does. For example, id 4 is looked up both before and after playback.
     */
    private static int views(String title, int id) throws Exception {
        JSONArray a = post("http://video-api.example/web/channel/search.do", "{search:'" + title + "'}");
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getInt("id") == id) return a.getJSONObject(i).getInt("viewCount");
        return -1;
    }

    /**
     * Counts the stored comments for a video id. Because the request asks for at most 100, the
     * count is exact only while a video has 100 comments or fewer.
     */
    private static int comments(int vId) throws Exception {
        return post("http://data-api.example/dataservice/comment/getComments.do", "{vId:" + vId + ",count:100}").length();
    }

    /**
     * Generic lookup, so callers get the view type they assign to without a cast.
     */
    private static <T extends View> T v(VideoDetail a, int id) {
        return a.findViewById(id);
    }

    /**
     * Uses the Robolectric shadow to get the resource id the drawable was created from, so icons
     * can be compared with R.drawable ids.
     */
    private static int img(VideoDetail a, int id) {
        return shadowOf(((ImageView) v(a, id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the title text of one recommendation row.
     */
    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title_tv)).getText().toString();
    }

    /**
     * Playback counts as started once some text inside the player view reads "Playing " followed
     * by the video id.
     */
    private static void playing(final VideoDetail a, final String videoId) throws Exception {
        waitFor(() -> texts(v(a, R.id.youtube_view)).contains("Playing " + videoId));
    }

    // Plays the video, counts one view, shows title and views, toggles the source panel
    @Test
    public void detailPlaysAndCountsView() throws Exception {
        // The view count is read before the screen opens, so the check is +1 on whatever the store
        // holds rather than a fixed number.
        installYoutube();
        final int before = views("Panda Cubs at Play", 4);
        VideoDetail a = open(video(4, "Ia4UOrGNATM", "Panda Cubs at Play", 2));
        playing(a, "Ia4UOrGNATM");
        waitFor(() -> views("Panda Cubs at Play", 4) == before + 1);
        assertEquals("Panda Cubs at Play", ((TextView) v(a, R.id.name_tv)).getText().toString());
        // The displayed count is formatted: this video's stored count must show as "1.5K view".
        assertEquals("1.5K view", ((TextView) v(a, R.id.viewcount_tv)).getText().toString());
        View src = v(a, R.id.source_ll);
        assertEquals(View.GONE, src.getVisibility());
        // The switch icon toggles the source panel. The first click shows it and sets the up
        // arrow; the second click hides it again.
        v(a, R.id.sourceswitch_iv).performClick();
        assertEquals(View.VISIBLE, src.getVisibility());
        assertEquals(R.drawable.uparrow, img(a, R.id.sourceswitch_iv));
        v(a, R.id.sourceswitch_iv).performClick();
        assertEquals(View.GONE, src.getVisibility());
    }

    // The rating card shows from the third open until rated
    @Test
    public void ratingCardFromThirdOpenUntilRated() throws Exception {
        // Each open counts as a visit, and the first two opens keep the card hidden.
        VideoModel m = video(6, "799nKSNrh9U", "Kung Fu Basics for Beginners", 3);
        assertEquals(View.GONE, v(open(m), R.id.id_cardview).getVisibility());
        assertEquals(View.GONE, v(open(m), R.id.id_cardview).getVisibility());
        VideoDetail third = open(m);
        // The card appears only after a delay, so the main looper is advanced 400 ms before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, v(third, R.id.id_cardview).getVisibility());
        v(third, R.id.btn_rate).performClick();
        assertEquals("market://details?id=com.cyteto.chinamovie", nextStarted().getDataString());
        assertEquals(View.GONE, v(open(m), R.id.id_cardview).getVisibility());
    }

    // A tap goes fullscreen and Back leaves it; Back and the title-bar back return to the one home screen
    // (singleTask), the back ad on exits 1 and 3, the home ad only at the start
    @Test
    public void fullscreenBackAndAdOnEveryOtherExit() throws Exception {
        installYoutube();
        // The launch mode is checked first because the test reuses one home controller: each back
        // intent goes to newIntent instead of building a new MainActivity.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class), 0).launchMode);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        VideoModel m = video(7, "auSDmLhuVtc", "The Last Dragon Dance", 2);
        VideoDetail a = open(m);
        playing(a, "auSDmLhuVtc");
        // A tap on the player requests landscape. The first Back only returns to portrait; it
        // keeps the activity alive and starts nothing.
        v(a, R.id.youtube_view).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertNull(nextStarted());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, a.getRequestedOrientation());
        // Odd exits use Back and even exits use the title-bar button, and exit 1 reuses the
        // activity already open. Every exit must finish the detail and start MainActivity.
        for (int exit = 1; exit <= 4; exit++) {
            VideoDetail d = exit == 1 ? a : open(m);
            if (exit % 2 == 1) d.onBackPressed(); else v(d, R.id.im_titlebar_left).performClick();
            assertTrue(d.isFinishing());
            Intent back = nextStarted();
            assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
            home.newIntent(back);
            // The back ad is logged on every other exit. (exit + 1) / 2 gives 1, 1, 2, 2 for exits
            // 1 to 4, so only exits 1 and 3 add a show.
            assertEquals((exit + 1) / 2, ShadowLog.getLogsForTag("Ad_adCount").stream().filter(l -> l.msg.equals("ad show")).count());
        }
        // Across all four returns, the home interstitial is logged exactly once, from the initial
        // setup.
        assertEquals(1, ShadowLog.getLogsForTag("Ad_NEW").stream().filter(l -> l.msg.startsWith("home interstitial")).count());
        home.pause().stop().destroy();
    }

    // No network -> the web view detail with the same model; no YouTube app -> the error dialog
    @Test
    public void playerFailures() throws Exception {
        installYoutube();
        // The current network info is kept so it can be restored after simulating offline with
        // null.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity");
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        final VideoDetail a = open(video(8, "qcYezdZ-tDD", "Mountain Travel &amp; Camping", 1));
        // When offline, the detail finishes itself and starts the web-view detail. The matching
        // video id shows that the same model was passed along.
        waitFor(a::isFinishing);
        Intent in = nextStarted();
        assertEquals(VideoDetail_Webview.class.getName(), in.getComponent().getClassName());
        assertEquals("qcYezdZ-tDD", ((VideoModel) in.getSerializableExtra("model")).getVideoId());
        shadowOf(cm).setActiveNetworkInfo(net);
        // With the network back but the YouTube package removed, the screen shows an error dialog,
        // stays open and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.google.android.youtube");
        VideoDetail b = open(video(8, "qcYezdZ-tDD", "Mountain Travel &amp; Camping", 1));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(b.isFinishing());
        assertNull(nextStarted());
    }

    // Recommendations of the same type, a row opens its video
    @Test
    public void recommendationsOfSameType() throws Exception {
        installYoutube();
        final VideoDetail a = open(video(3, "oQG6yyzyN9z", "Travel Diary: Kyoto Nights", 3));
        final ViewGroup rows = v(a, R.id.videos_ll);
        waitFor(() -> rows.getChildCount() > 0);
        // Type 3 must give exactly 10 rows. Each row opens a new VideoDetail whose model has type
        // 3 and the title shown on that row.
        assertEquals(10, rows.getChildCount());
        assertEquals(View.GONE, v(a, R.id.nodata_tv).getVisibility());
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).performClick();
            Intent in = nextStarted();
            assertEquals(VideoDetail.class.getName(), in.getComponent().getClassName());
            VideoModel m = (VideoModel) in.getSerializableExtra("model");
            assertEquals(3, m.getType());
            assertEquals(title(rows.getChildAt(i)), m.getVideoTitle());
        }
    }

    // A type without videos shows the no-data text
    @Test
    public void recommendationsNoData() throws Exception {
        // Type 9 has no videos, so the no-data text shows and the row container is hidden.
        final VideoDetail a = open(video(9, "8hYs5suKcNd", "Red Panda Snack Time", 9));
        waitFor(() -> v(a, R.id.nodata_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, v(a, R.id.videos_ll).getVisibility());
    }

    // Seeded comments are listed; a submit adds a row, raises both counts and clears the field
    @Test
    public void commentsListedAndSubmitted() throws Exception {
        // Login and user name are set before opening because the submitted row is expected to show
        // the name Tess.
        AppPreferences.saveUserIsLogin(true);
        AppPreferences.saveUserId("77");
        AppPreferences.saveUserName("Tess");
        // The stored count is read first, so the expected row count follows the backend rather
        // than a constant.
        final int n = comments(2);
        final VideoDetail a = open(video(2, "TddB_XhkAS1", "Dragon Boat Race Finals", 2));
        final ViewGroup list = v(a, R.id.comments_ll);
        waitFor(() -> list.getChildCount() == n);
        // The expected time uses the same pattern in the JVM's default zone, so the first seeded
        // comment's timestamp matches wherever the test runs.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(1700001000000L));
        assertEquals(java.util.Arrays.asList("Mei", time, "Which city is this?"), texts(list.getChildAt(0)).subList(0, 3));
        assertEquals("Comments " + n, ((TextView) v(a, R.id.comm_tv)).getText().toString());
        EditText et = v(a, R.id.comment_et);
        // The submit button is visible only while the field has text.
        assertEquals(View.GONE, v(a, R.id.submit_btn).getVisibility());
        String text = "Nice race " + System.nanoTime();
        et.setText(text);
        assertEquals(View.VISIBLE, v(a, R.id.submit_btn).getVisibility());
        v(a, R.id.submit_btn).performClick();
        // After a submit, the new row must land at index n, both counters must read n + 1, and the
        // field must clear and hide the button. The final check confirms the backend stored the
        // comment.
        waitFor(() -> list.getChildCount() == n + 1);
        assertTrue(texts(list.getChildAt(n)).containsAll(java.util.Arrays.asList("Tess", text)));
        assertEquals("Comments " + (n + 1), ((TextView) v(a, R.id.comm_tv)).getText().toString());
        assertEquals("" + (n + 1), ((TextView) v(a, R.id.commentcount_tv)).getText().toString());
        assertEquals("", et.getText().toString());
        assertEquals(View.GONE, v(a, R.id.submit_btn).getVisibility());
        assertEquals(n + 1, comments(2));
    }

    // A submit the backend refuses (stat 10003) toasts "Submit Failed"
    @Test
    public void submitToUnknownVideoFails() throws Exception {
        AppPreferences.saveUserIsLogin(true);
        AppPreferences.saveUserId("77");
        VideoDetail a = open(video(99999, "nope", "Nothing", 2));
        ((EditText) v(a, R.id.comment_et)).setText("hello");
        v(a, R.id.submit_btn).performClick();
        waitFor(() -> "Submit Failed".equals(ShadowToast.getTextOfLatestToast()));
        // No row is added, and an unknown id loads no comments, so the list stays at zero.
        assertEquals(0, ((ViewGroup) v(a, R.id.comments_ll)).getChildCount());
    }

    // The favourite toggle stores and removes the video and flips the icon
    @Test
    public void favouriteToggle() throws Exception {
        AppPreferences.saveUserIsLogin(true);
        VideoModel m = video(5, "DJawTgsu8PO", "Street Food Travel Guide", 1);
        VideoDetail a = open(m);
        // iv_sc is the not-favourite icon and iv_ysc the favourite one. The icon flips at once on
        // click, but storage is written later, hence the waits.
        assertEquals(R.drawable.iv_sc, img(a, R.id.fav_iv));
        v(a, R.id.fav_iv).performClick();
        assertEquals(R.drawable.iv_ysc, img(a, R.id.fav_iv));
        // Stored favourites are JSON text and are checked for this videoId field. A fresh open
        // must then read the favourite state back.
        waitFor(() -> AppPreferences.loadFavVideos().contains("\"videoId\":\"DJawTgsu8PO\""));
        assertEquals(R.drawable.iv_ysc, img(open(m), R.id.fav_iv));
        v(a, R.id.fav_iv).performClick();
        assertEquals(R.drawable.iv_sc, img(a, R.id.fav_iv));
        // Removing the favourite must both empty the stored list and clear the per-id flag for id
        // 5.
        waitFor(() -> AppPreferences.loadFavVideos().isEmpty() && !AppPreferences.loadVideoFav(5));
    }
}
