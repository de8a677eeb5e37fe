/*
 * Robolectric tests of the interstitial ad tiers. Each test wipes static fields of PriceFloor and
 * AdNew by reflection, drives AdNew on a fresh activity, and idles the main looper so posted
 * callbacks run. It then counts Ad_PRICE_FLOOR log lines by prefix to see which tier loaded,
 * failed or was shown.
 */
package com.cyteto.chinamovie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cyteto.adnew.newAd.AdNew;
import com.cyteto.adnew.newAd.PriceFloor;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTest {

    private Activity activity;

    /** The ad singletons live for the process, as on a device; each test starts from a fresh process state. */
    @Before
    public void freshAds() throws Exception {
        // Calling the @After reset here too keeps the first test of this class from seeing state
        // left earlier in the process.
        resetAds();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the log after building the activity keeps start-up lines out of the counts.
        ShadowLog.clear();
    }

    @After
    public void resetAds() throws Exception {
        // Pending main-looper tasks run first, so none of them runs after the fields are reset.
        shadowOf(Looper.getMainLooper()).idle();
        for (Class<?> c : new Class<?>[]{PriceFloor.class, AdNew.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only static non-final fields change: String fields keep their values, long, int
                // and boolean become 0, 0 and false, and any other type becomes null.
                if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) || java.lang.reflect.Modifier.isFinal(f.getModifiers())
                        || f.getType() == String.class) continue;
                f.setAccessible(true);
                Class<?> t = f.getType();
                f.set(null, t == long.class ? (Object) 0L : t == int.class ? (Object) 0 : t == boolean.class ? (Object) false : null);
            }
        }
    }

    private static long count(String message) {
        return ShadowLog.getLogsForTag("Ad_PRICE_FLOOR").stream().filter(l -> l.msg.startsWith(message)).count();
    }

    // The first tier to load is shown once; later calls show the highest cached tier
    @Test
    public void firstLoadedShownThenHighestCached() {
        AdNew.getInstance(activity).initHomeInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("2016Super High interstitial is auto show!"));
        assertEquals(0, count("2016Very High interstitial is auto show!"));
        assertEquals(1, count("Super High interstitial is ready to show!"));

        // Traced: one back call before idling and one after each show the cached Super High ad,
        // making two; the third shows Very High instead.
        AdNew.getInstance(activity).initBackInterstitial(125);
        assertEquals(1, count("2016Super High interstitial is cache show!"));
        shadowOf(Looper.getMainLooper()).idle();
        AdNew.getInstance(activity).initBackInterstitial(125);
        assertEquals(2, count("2016Super High interstitial is cache show!"));
        AdNew.getInstance(activity).initBackInterstitial(125);
        assertEquals(1, count("2016Very High interstitial is cache show!"));
    }

    // Without a network each tier retries a failed load four times, then stops; nothing is shown
    @Test
    public void failedLoadsRetryFourTimes() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        AdNew.getInstance(activity).initHomeInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        for (String tier : new String[]{"Super High", "Very High", "High", "Mid", "Low"}) {
            // Five FailedToLoad lines per tier: the first attempt plus four retries.
            assertEquals(tier, 5, count(tier + " interstitial is FailedToLoad!"));
        }
        assertEquals(0, ShadowLog.getLogsForTag("Ad_PRICE_FLOOR").stream().filter(l -> l.msg.contains("show!")).count());
    }
}
