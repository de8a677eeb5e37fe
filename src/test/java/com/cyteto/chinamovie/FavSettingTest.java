/*
 * Robolectric tests of the favourites and settings screens. Favourites are seeded straight into
 * AppPreferences. MyFav is then built and waited on until its list holds the expected rows and its
 * latest dialog is closed. Clicks on edit, delete, rows, sign-out, the push toggle and rate are
 * checked against views, saved preferences, dialogs and the intents or services the shadow
 * application records.
 */
package com.cyteto.chinamovie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteto.chinamovie.Application.AppPreferences;
import com.cyteto.chinamovie.Model.VideoModel;
import com.cyteto.chinamovie.Service.NotiService;
import com.cyteto.chinamovie.activity.MyFav;
import com.cyteto.chinamovie.activity.Setting;
import com.cyteto.chinamovie.activity.VideoDetail;
import com.cyteto.chinamovie.activity.VideoDetail_Webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavSettingTest extends AppTest {

    private static int img(View v) {
        // The drawable's shadow gives the resource id it was made from, so icons are compared by
        // resource rather than by pixels.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title_tv)).getText().toString();
    }

    private static MyFav favs(int rows) throws Exception {
        MyFav a = Robolectric.buildActivity(MyFav.class).setup().get();
        ViewGroup ll = a.findViewById(R.id.ll);
        // Waits for both the row count and a closed latest dialog; getLatestDialog must not be
        // null here, so a dialog must have been shown by then.
        waitFor(() -> ll.getChildCount() == rows && !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    private static void fav(VideoModel m) {
        // Both the per-id flag and the stored model are written, matching the two things the
        // delete step checks afterwards.
        AppPreferences.saveVideoFav(m.getId(), true);
        AppPreferences.saveFavVideos(m);
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    // Favourites newest first; edit shows delete; delete removes from screen and storage; a tap opens the video
    @Test
    public void favouritesListEditDeleteOpen() throws Exception {
        fav(video(1, "5zjR3j1twdT", "Kung Fu Panda Training Day", 2));
        // The title holds the entity &amp;, and the screen is expected to show it decoded as a
        // plain ampersand.
        fav(video(8, "qcYezdZ-tDD", "Mountain Travel &amp; Camping", 1));
        MyFav a = favs(2);
        ViewGroup ll = a.findViewById(R.id.ll);
        // Video 8 was saved last and appears first.
        assertEquals("Mountain Travel & Camping", title(ll.getChildAt(0)));
        assertEquals("Kung Fu Panda Training Day", title(ll.getChildAt(1)));
        View edit = a.findViewById(R.id.edit_tv);
        assertEquals(View.GONE, ll.getChildAt(0).findViewById(R.id.del_btn).getVisibility());
        edit.performClick();
        assertEquals(R.drawable.iv_cancel, img(edit));
        assertEquals(View.VISIBLE, ll.getChildAt(0).findViewById(R.id.del_btn).getVisibility());
        assertEquals(View.VISIBLE, ll.getChildAt(1).findViewById(R.id.del_btn).getVisibility());
        // Deleting the second row removes video 1; its id must vanish from both the stored list
        // and its per-id flag.
        ll.getChildAt(1).findViewById(R.id.del_btn).performClick();
        waitFor(() -> ll.getChildCount() == 1);
        assertEquals("Mountain Travel & Camping", title(ll.getChildAt(0)));
        assertFalse(AppPreferences.loadFavVideos().contains("5zjR3j1twdT"));
        assertFalse(AppPreferences.loadVideoFav(1));
        edit.performClick();
        assertEquals(R.drawable.iv_editor, img(edit));
        assertEquals(View.GONE, ll.getChildAt(0).findViewById(R.id.del_btn).getVisibility());
        // A new MyFav instance reloads from storage, which shows the deletion was saved and not
        // only removed from the view.
        ViewGroup fresh = favs(1).findViewById(R.id.ll);
        fresh.getChildAt(0).performClick();
        // Without the YouTube package the tap opens the web player; after installYoutube the same
        // row opens VideoDetail.
        Intent in = nextStarted();
        assertEquals(VideoDetail_Webview.class.getName(), in.getComponent().getClassName());
        assertEquals("qcYezdZ-tDD", ((VideoModel) in.getSerializableExtra("model")).getVideoId());
        installYoutube();
        fresh.getChildAt(0).performClick();
        assertEquals(VideoDetail.class.getName(), nextStarted().getComponent().getClassName());
    }

    // Nothing saved -> an empty list
    @Test
    public void noFavouritesEmptyList() throws Exception {
        favs(0);
    }

    // Sign Out asks; cancel keeps the session, confirm clears it and closes
    @Test
    public void signOutDialog() throws Exception {
        AppPreferences.saveUserIsLogin(true);
        AppPreferences.saveTicket("tk");
        AppPreferences.saveUserId("42");
        Activity a = Robolectric.buildActivity(Setting.class).setup().get();
        TextView logout = a.findViewById(R.id.logout_tv);
        assertEquals("Sign Out", logout.getText().toString());
        logout.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("Do you want to sign out?"));
        // Cancel must close the dialog and leave the login flag and the activity untouched.
        d.getWindow().findViewById(R.id.cancle_btn).performClick();
        assertFalse(d.isShowing());
        assertTrue(AppPreferences.loadUserIsLogin());
        assertFalse(a.isFinishing());
        logout.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.confirm_btn).performClick();
        assertFalse(AppPreferences.loadUserIsLogin());
        assertEquals("", AppPreferences.loadTicket());
        assertEquals("0", AppPreferences.loadUserId());
        assertTrue(a.isFinishing());
    }

    // Logged out shows Sign In, which asks nothing
    @Test
    public void signedOutShowsSignIn() {
        Activity a = Robolectric.buildActivity(Setting.class).setup().get();
        TextView logout = a.findViewById(R.id.logout_tv);
        assertEquals("Sign In", logout.getText().toString());
        logout.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // The push toggle stops then starts NotiService; Rate opens the store page
    @Test
    public void pushToggleAndRate() {
        Activity a = Robolectric.buildActivity(Setting.class).setup().get();
        // Services started while Setting was created are cleared, so only the toggle's own start
        // or stop is recorded.
        app().clearStartedServices();
        View push = a.findViewById(R.id.push_iv);
        push.performClick();
        // The first click turns push off: NotiService is stopped, no start is recorded and the
        // checkbox shows its false image; the second click reverses each of these.
        assertEquals(NotiService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.checkbox_false, img(push));
        assertNull(app().getNextStartedService());
        push.performClick();
        assertEquals(NotiService.class.getName(), app().getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.checkbox_true, img(push));
        assertNull(app().getNextStoppedService());
        a.findViewById(R.id.rate_tv).performClick();
        Intent in = nextStarted();
        assertEquals(Intent.ACTION_VIEW, in.getAction());
        assertEquals("market://details?id=com.cyteto.chinamovie", in.getDataString());
    }
}
