/*
 * Robolectric tests of the main screen. Each MainActivity is built through a recorded controller
 * so @After can pause, stop and destroy every instance. Helpers find each tab's
 * RefreshRecyclerView through the ViewPager's fragments, read the adapter's private data list by
 * reflection, fake pulls and scrolls, and compute the expected order from the backend's videos
 * file. The tests wait on the main looper for loads and check paging, refresh, the no-network
 * toast, sort events, card taps, drawer items and the back-key dialogs.
 */
package com.cyteto.chinamovie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.cyteto.chinamovie.Application.Ap;
import com.cyteto.chinamovie.Application.AppPreferences;
import com.cyteto.chinamovie.Model.NetEvent;
import com.cyteto.chinamovie.Model.VideoModel;
import com.cyteto.chinamovie.activity.*;
import com.cyteto.chinamovie.adapter.MyViewPagerAdapter;
import com.google.gson.*;

import de.greenrobot.event.EventBus;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @After
    public void destroy() {
        // Each controller goes through pause, stop and destroy, so no activity from one test is
        // left running into the next.
        for (ActivityController<MainActivity> c : started) c.pause().stop().destroy();
    }

    MainActivity start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        return c.get();
    }

    static RefreshRecyclerView tab(MainActivity a, int i) {
        ViewPager p = a.findViewById(R.id.id_viewpager);
        // getItem must return the fragment whose view already exists; a fragment without a view
        // fails here with a NullPointerException.
        return ((MyViewPagerAdapter) p.getAdapter()).getItem(i).getView().findViewById(R.id.recycler_view);
    }

    @SuppressWarnings("unchecked")
    static List<VideoModel> data(RefreshRecyclerView v) throws Exception {
        // RecyclerAdapter keeps its items in a private field named data, read by reflection
        // because the tests need the models, not only getDataCount.
        Field f = RecyclerAdapter.class.getDeclaredField("data");
        f.setAccessible(true);
        return (List<VideoModel>) f.get(v.getRecyclerView().getAdapter());
    }

    static RecyclerAdapter<?> adapter(RefreshRecyclerView v) {
        return (RecyclerAdapter<?>) v.getRecyclerView().getAdapter();
    }

    static List<Integer> ids(RefreshRecyclerView v) throws Exception {
        List<Integer> out = new ArrayList<>();
        for (VideoModel m : data(v)) out.add(m.getId());
        return out;
    }

    static List<Integer> newestType2() throws Exception {
        List<JsonObject> vs = new ArrayList<>();
        // The expected order uses only entries of type 2 from the backend's videos file, sorted by
        // uploadTime and reduced to their ids.
        for (JsonElement e : new Gson().fromJson(new FileReader("stubs/backend/videos.json"), JsonObject.class).getAsJsonArray("videos"))
            if (e.getAsJsonObject().get("type").getAsInt() == 2) vs.add(e.getAsJsonObject());
        // Negating uploadTime makes the ascending comparator put the newest first; List.sort is
        // stable, so equal times keep file order.
        vs.sort(Comparator.comparingLong((JsonObject o) -> -o.get("uploadTime").getAsLong()));
        List<Integer> out = new ArrayList<>();
        for (JsonObject o : vs) out.add(o.get("id").getAsInt());
        return out;
    }

    /** A pull as SwipeRefreshLayout takes it: ignored while the spinner turns, else the spinner and the listener. */
    static void refresh(RefreshRecyclerView v) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) v.getChildAt(0);
        // Returning while the spinner turns mirrors the widget ignoring a second pull, so two
        // refreshes cannot overlap.
        if (swipe.isRefreshing()) return;
        swipe.setRefreshing(true);
        // The listener sits in the private field mListener, so reflection calls it directly
        // instead of simulating a touch gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    static void scrollToEnd(RefreshRecyclerView v) {
        v.getRecyclerView().scrollToPosition(v.getRecyclerView().getAdapter().getItemCount() - 1);
    }

    static int shortcuts() {
        int n = 0;
        // Counts every INSTALL_SHORTCUT broadcast the application has sent, so a second start that
        // adds none shows the shortcut is made once.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) n++;
        return n;
    }

    // Tabs, first tab newest type-2 videos, ad counter reset, shortcut once
    @Test
    public void startShowsTabsAndFirstPage() throws Exception {
        // A nonzero counter is set first so the reset to 0 by a new MainActivity can be seen.
        Ap.setAdCount(5);
        final MainActivity a = start();
        assertEquals(0, Ap.getAdCount());
        TabLayout tabs = a.findViewById(R.id.id_tablayout);
        String[] titles = a.getResources().getStringArray(R.array.tab_titles);
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        waitFor(() -> adapter(tab(a, 0)).getDataCount() == 20);
        assertEquals(newestType2().subList(0, 20), ids(tab(a, 0)));
        assertTrue(texts(tab(a, 0)).contains(data(tab(a, 0)).get(0).getVideoTitle()));
        assertEquals(1, shortcuts());
        start();
        assertEquals(1, shortcuts());
    }

    // Load more to the end, pull to refresh; no network -> the toast, and the tab loads again once it is back
    @Test
    public void pagingRefreshAndNoNetwork() throws Exception {
        MainActivity a = start();
        final RefreshRecyclerView list = tab(a, 0);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getChildAt(0);
        ConnectivityManager conn = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager cm = shadowOf(conn);
        NetworkInfo net = conn.getActiveNetworkInfo();
        waitFor(() -> adapter(list).getDataCount() == 20 && !swipe.isRefreshing());
        cm.setActiveNetworkInfo(null);
        scrollToEnd(list);
        waitFor(() -> a.getString(R.string.plzchecknet).equals(ShadowToast.getTextOfLatestToast()));
        // Without a network, the load-more attempt shows the plzchecknet toast and leaves the
        // adapter out of its loading state.
        assertFalse(adapter(list).isLoading());
        cm.setActiveNetworkInfo(net);
        list.getRecyclerView().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd(list);
        waitFor(() -> adapter(list).isNoMore());
        // After paging to the end, the list holds every type-2 video newest first, with no page
        // repeated or skipped.
        assertEquals(newestType2(), ids(list));
        cm.setActiveNetworkInfo(null);
        // A refresh without network is refused at once: the toast is shown and the spinner is
        // turned off again.
        refresh(list);
        assertEquals(a.getString(R.string.plzchecknet), ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
        cm.setActiveNetworkInfo(net);
        refresh(list);
        waitFor(() -> adapter(list).getDataCount() == 20);
        assertEquals(newestType2().subList(0, 20), ids(list));
    }

    // A posted sort is toasted and the tab reloads most viewed first
    @Test
    public void sortEventReloads() throws Exception {
        MainActivity a = start();
        final RefreshRecyclerView list = tab(a, 0);
        waitFor(() -> adapter(list).getDataCount() == 20);
        EventBus.getDefault().post(new NetEvent("viewdesc"));
        assertEquals("viewdesc", ShadowToast.getTextOfLatestToast());
        waitFor(() -> byViews(data(list)) && adapter(list).getDataCount() == 20);
        scrollToEnd(list);
        waitFor(() -> adapter(list).isNoMore());
        // Sorting is checked across pages: 23 distinct ids after loading to the end, and byViews
        // confirms view counts never rise along the list.
        assertEquals(23, new HashSet<>(ids(list)).size());
        assertTrue(byViews(data(list)));
        // A tab whose view is made again keeps its sort and loads
        android.support.v4.app.Fragment f = ((MyViewPagerAdapter) ((ViewPager) a.findViewById(R.id.id_viewpager)).getAdapter()).getItem(0);
        // Detaching and attaching the fragment rebuilds its view, which must still use viewdesc
        // and load its first page.
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        waitFor(() -> byViews(data(tab(a, 0))) && adapter(tab(a, 0)).getDataCount() == 20);
    }

    // After the last page, a refresh lets the tab page to the end again
    @Test
    public void refreshAfterLastPagePagesAgain() throws Exception {
        MainActivity a = start();
        final RefreshRecyclerView list = tab(a, 1);
        // Two rounds: the second, after a refresh, must page again to the same 41 items, so the
        // no-more state is cleared by refresh.
        for (int round = 0; round < 2; round++) {
            waitFor(() -> adapter(list).getDataCount() == 20);
            while (!adapter(list).isNoMore()) {
                final int n = adapter(list).getDataCount();
                scrollToEnd(list);
                // Each step waits for either a larger count or the no-more flag, so the loop ends
                // even if the last page adds nothing.
                waitFor(() -> adapter(list).isNoMore() || adapter(list).getDataCount() > n);
            }
            assertEquals(41, adapter(list).getDataCount());
            refresh(list);
        }
    }

    static boolean byViews(List<VideoModel> l) {
        // Equal neighbours pass and only a rise fails; an empty list returns false, so a list not
        // yet loaded does not count as sorted.
        for (int i = 1; i < l.size(); i++) if (l.get(i - 1).getViewCount() < l.get(i).getViewCount()) return false;
        return !l.isEmpty();
    }

    // A card tap opens the web player, or VideoDetail with YouTube
    @Test
    public void cardOpensVideo() throws Exception {
        MainActivity a = start();
        final RefreshRecyclerView list = tab(a, 0);
        waitFor(() -> adapter(list).getDataCount() == 20);
        RecyclerView rv = list.getRecyclerView();
        // Position 1 is tapped without YouTube and position 0 with it, covering both the web
        // player and VideoDetail and checking that each gets its own model.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent i = nextStarted();
        assertEquals(VideoDetail_Webview.class.getName(), i.getComponent().getClassName());
        assertEquals(data(list).get(1).getId(), ((VideoModel) i.getSerializableExtra("model")).getId());
        installYoutube();
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        i = nextStarted();
        assertEquals(VideoDetail.class.getName(), i.getComponent().getClassName());
        assertEquals(data(list).get(0).getVideoId(), ((VideoModel) i.getSerializableExtra("model")).getVideoId());
    }

    Intent nav(final MainActivity a, int id, final String title) throws Exception {
        // The menu action runs directly on the NavigationView menu; the helper then waits for a
        // snackbar with the expected title before taking the started intent.
        a.<android.support.design.widget.NavigationView>findViewById(R.id.id_navigationview).getMenu().performIdentifierAction(id, 0);
        waitFor(() -> {
            TextView t = a.findViewById(android.support.design.R.id.snackbar_text);
            return t != null && title.equals(t.getText().toString());
        });
        return nextStarted();
    }

    // Drawer items start their screens and show a snackbar
    @Test
    public void drawerItems() throws Exception {
        MainActivity a = start();
        assertEquals(MyFav.class.getName(), nav(a, R.id.nav_menu_fav, "Favourites").getComponent().getClassName());
        Intent i = nav(a, R.id.nav_menu_share, "Share");
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).startsWith("Enjoy HD " + a.getString(R.string.app_name) + " - "));
        // The share text starts with Enjoy HD and the app name but must not contain HD twice.
        assertFalse(i.getStringExtra(Intent.EXTRA_TEXT).contains("HD HD"));
        i = nav(a, R.id.nav_menu_rate, "Rate");
        assertEquals("market://details?id=" + a.getPackageName(), i.getDataString());
        i = nav(a, R.id.nav_menu_like, "Like");
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra("url").startsWith("https://www.facebook.com/"));
        i = nav(a, R.id.nav_menu_feedback, "Feedback");
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent mail = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Locale.getDefault().getLanguage()));
        assertEquals(Setting.class.getName(), nav(a, R.id.nav_menu_setting, "Settings").getComponent().getClassName());
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        shadowOf(a.getPackageManager()).installPackage(fb);
        i = nav(a, R.id.nav_menu_like, "Like");
        assertTrue(i.getDataString().startsWith("fb://"));
    }

    static void back(MainActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static AlertDialog dialog(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // Clicks the given button in the newest alert dialog, which must be showing, and returns
        // that dialog for later identity checks.
        d.findViewById(button).performClick();
        return d;
    }

    // Back shows the rate dialog until rated, then the exit dialog
    @Test
    public void backDialogs() throws Exception {
        MainActivity a = start();
        back(a);
        // Before any rating, back offers a dialog with both exit and rate buttons; exit finishes
        // the activity.
        dialog(R.id.btn_exit);
        assertTrue(a.isFinishing());
        MainActivity b = start();
        back(b);
        dialog(R.id.btn_rate);
        assertEquals("market://details?id=" + b.getPackageName(), nextStarted().getDataString());
        // Rating opens the store page and saves the rated flag, after which back on this activity
        // brings the exit dialog.
        assertTrue(AppPreferences.loadIsRate());
        back(b);
        AlertDialog exit = dialog(R.id.btn_cancle);
        assertFalse(exit.isShowing());
        assertFalse(b.isFinishing());
        back(b);
        // assertSame shows the exit dialog is kept and shown again after cancel, not built anew.
        assertSame(exit, dialog(R.id.btn_exit));
        assertTrue(b.isFinishing());
        back(start());
        // A fresh activity after rating goes straight to the exit dialog, which has the cancel
        // button.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_cancle));
    }
}
