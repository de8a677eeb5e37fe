/*
 * Robolectric tests for the search screen, the web video player and the plain URL web view, each
 * driven through its real activity. searchFromToolbar follows one chain of screens: the toolbar
 * menu starts SearchActivity, and each call to search types a keyword and clicks the button.
 * Results come back later, so waitFor polls until the list reaches the expected state. Intents the
 * app starts are read back with nextStarted and passed to Robolectric.buildActivity, so each
 * screen is tested from the intent the one before it produced. The two web tests build their
 * activity from a hand-made intent and check the URL that the shadow WebView last loaded.
 */
package com.cyteto.chinamovie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.lemon.view.RefreshRecyclerView;

import com.cyteto.chinamovie.Model.VideoModel;
import com.cyteto.chinamovie.activity.*;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchWebTest extends AppTest {

    /**
     * Does what a user does: fills the field, then clicks the button. The list is emptied at once,
     * as the check after the second search shows, but results arrive later, so callers must wait
     * for them.
     */
    static void search(SearchActivity s, String keyword) {
        ((EditText) s.findViewById(R.id.search_et)).setText(keyword);
        s.findViewById(R.id.search_btn).performClick();
    }

    // The search action opens search; results, paging, no match, no network, tap
    @Test
    public void searchFromToolbar() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The intent is taken before MainActivity is torn down, and the search screen is then
        // built from that same intent, so only the search activity stays alive for the rest of the
        // test.
        shadowOf(main.get()).clickMenuItem(R.id.action_seach);
        Intent open = nextStarted();
        main.pause().stop().destroy();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        final SearchActivity s = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        final RefreshRecyclerView list = s.findViewById(R.id.recycler_view);
        final View nodata = s.findViewById(R.id.nodata_tv);
        search(s, "an");
        // The first page holds 20 items and is not marked finished. Scrolling to the end loads the
        // remaining 2 and turns isNoMore true, so the total is 20 + 2 = 22.
        waitFor(() -> HomeTest.adapter(list).getDataCount() == 20);
        assertFalse(HomeTest.adapter(list).isNoMore());
        HomeTest.scrollToEnd(list);
        waitFor(() -> HomeTest.adapter(list).isNoMore());
        assertEquals(22, HomeTest.adapter(list).getDataCount());
        // Titles may hold HTML entities, so each one is unescaped and lower-cased before checking
        // that it contains the keyword.
        for (VideoModel m : HomeTest.data(list))
            assertTrue(StringEscapeUtils.unescapeHtml(m.getVideoTitle()).toLowerCase().contains("an"));
        assertNotEquals(View.VISIBLE, nodata.getVisibility());
        // A keyword built from the clock matches no title. The adapter is already empty right
        // after the click, and the no-data text appears only once the reply has come.
        search(s, "zq" + System.nanoTime());
        assertEquals(0, HomeTest.adapter(list).getDataCount());
        waitFor(() -> nodata.getVisibility() == View.VISIBLE);
        assertEquals(0, HomeTest.adapter(list).getDataCount());
        // Bamboo matches exactly one video. Tapping its row must start the web-view detail,
        // carrying that video's model as the "model" extra.
        search(s, "Bamboo");
        waitFor(() -> HomeTest.adapter(list).getDataCount() == 1);
        assertNotEquals(View.VISIBLE, nodata.getVisibility());
        list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent video = nextStarted();
        assertEquals(VideoDetail_Webview.class.getName(), video.getComponent().getClassName());
        assertEquals("Panda vs Bamboo", ((VideoModel) video.getSerializableExtra("model")).getVideoTitle());
        // A null active network simulates being offline. The toast and the empty list are checked
        // without waiting, so the network check happens on the click itself.
        shadowOf((ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search(s, "panda");
        assertEquals(s.getString(R.string.plzchecknet), ShadowToast.getTextOfLatestToast());
        assertEquals(0, HomeTest.adapter(list).getDataCount());
    }

    // The web player shows the unescaped title and loads the video id
    @Test
    public void webPlayer() {
        // The title carries &#39; and &amp; entities, and the name view must show them decoded.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoDetail_Webview.class)
                .putExtra("model", video(25, "zKx9_Web", "Panda Keeper&#39;s &amp; Diary", 2));
        VideoDetail_Webview a = Robolectric.buildActivity(VideoDetail_Webview.class, i).setup().get();
        assertEquals("Panda Keeper's & Diary", ((TextView) a.findViewById(R.id.name_tv)).getText().toString());
        // The loaded URL is only checked to contain the video id, not its full form.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl().contains("zKx9_Web"));
    }

    // WebViewActivity loads the url extra
    @Test
    public void webViewLoadsUrl() {
        // The nanoTime suffix makes the URL unique, so a match can only come from this intent's
        // extra.
        String url = "https://example.com/page?x=" + System.nanoTime();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
