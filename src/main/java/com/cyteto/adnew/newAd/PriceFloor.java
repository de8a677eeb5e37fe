/*
 * Keeps five Google Mobile Ads interstitial slots, each with its own ad unit ID, in static state
 * that is reached through getInstance. The constructor creates every slot and sends its first
 * request. Each slot's listener then reloads it after it closes, retries failed loads while its
 * failure count stays under Constant.MAX_COUNTER, and can show it as soon as it loads. loadAd
 * shows the first loaded slot in a fixed order from super high down to low. If none is loaded, it
 * re-requests each idle slot whose last request is more than 8000 ms old. Two shared static flags
 * allow only one automatic show per loadAd call.
 */
package com.cyteto.adnew.newAd;

import android.app.Activity;
import android.util.Log;

import com.cyteto.hindilibrary.Constant;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class PriceFloor {
    /**
     * Set by loadAd or setAutoShow. While it is true, the first slot whose onAdLoaded fires shows
     * itself and clears this flag, so a later load of another slot does not show a second ad.
     */
    private static boolean admobInterstitialAutoShow = false;
    /**
     * True once an ad has been shown since the last loadAd, and it blocks the automatic show in
     * every onAdLoaded. loadAd sets it back to false before choosing a slot. It is public and
     * static, so other code can read or change it.
     */
    public static boolean admobInterstitialShow = false;
    /**
     * Context for each InterstitialAd that init creates. getInstance overwrites it with every
     * caller's activity, but the slots are built only once, so they keep the activity from the
     * first call.
     */
    public static Activity mActivity;
    /**
     * Each slot has three fields. The first is the ad. The second is the time in milliseconds of
     * its latest load request, which the 8000 ms throttle in loadAd reads. The third is its count
     * of consecutive failed loads, which a successful load and every loadAd call set back to zero.
     */
    private static InterstitialAd admobSuperHighInterstitialAd;
    private static long admobSuperHighInterstitialLastTime = 0;
    private static int admobSuperHighInterstitialCounter = 0;

    private static InterstitialAd admobVeryHighInterstitialAd;
    private static long admobVeryHighInterstitialLastTime = 0;
    private static int admobVeryHighInterstitialCounter = 0;

    private static InterstitialAd admobHighInterstitialAd;
    private static long admobHighInterstitialLastTime = 0;
    private static int admobHighInterstitialCounter = 0;

    private static InterstitialAd admobMidInterstitialAd;
    private static long admobMidInterstitialLastTime = 0;
    private static int admobMidInterstitialCounter = 0;

    private static InterstitialAd admobLowInterstitialAd;
    private static long admobLowInterstitialLastTime = 0;
    private static int admobLowInterstitialCounter = 0;

    /**
     * Log tag shared by every message in this class; all messages are logged at error level.
     */
    private static String tagPriceFloor = "Ad_PRICE_FLOOR";
    /**
     * Lazily created singleton. All the ad state is static, so it is shared regardless of which
     * reference a caller holds.
     */
    private static PriceFloor instance;

    /**
     * The first call builds the singleton, which creates all five slots and sends their first
     * requests. Later calls only replace mActivity and return the same instance.
     */
    public static PriceFloor getInstance(Activity activity) {
        if (instance == null) {

            instance = new PriceFloor(activity);
        } else
            mActivity = activity;
        return instance;
    }

    /**
     * Private, so getInstance is the only way to build the instance. mActivity must be assigned
     * before init, because each InterstitialAd is constructed from it.
     */
    private PriceFloor(Activity activity) {
        mActivity = activity;
        init();
    }

    // ---------------------------------
    // Init
    // ---------------------------------

    private void init() {

        // Slots are created in show order. Each init call starts a load at once, so right after
        // construction all five slots have requests pending together.
        initAdmobSuperHighInterstitial("ca-app-pub-0000000000000000/0000000001");
        initAdmobVeryHighInterstitial("ca-app-pub-0000000000000000/0000000002");
        initAdmobHighInterstitial("ca-app-pub-0000000000000000/0000000003");
        initAdmobMidInterstitial("ca-app-pub-0000000000000000/0000000004");
        initAdmobLowInterstitial("ca-app-pub-0000000000000000/0000000005");
    }


    /**
     * Sets the auto-show flag without clearing admobInterstitialShow or sending any request. It
     * therefore takes effect only if that flag is still false when a slot next finishes loading.
     */
    @Deprecated
    public void setAutoShow() {
        admobInterstitialAutoShow = true;
    }

    /**
     * Returns true when at least one of the five slots holds a loaded ad. Unlike loadAd and show,
     * it dereferences every slot without a null check, so it must be called only after getInstance
     * has created them.
     */
    @Deprecated
    public boolean isLoaded() {
        if (admobSuperHighInterstitialAd.isLoaded() || admobVeryHighInterstitialAd.isLoaded() || admobHighInterstitialAd.isLoaded() || admobMidInterstitialAd.isLoaded() || admobLowInterstitialAd.isLoaded()) {
            return true;
        } else {
            return false;
        }
    }

    //show the interstitial ad or load
    public void loadAd(boolean autoShow) {

        // Stored first, so that an onAdLoaded firing after this call can tell whether the caller
        // wants the ad shown.
        admobInterstitialAutoShow = autoShow;
        // Cleared so that this call can show exactly one ad, either right here or later from a
        // slot's onAdLoaded.
        admobInterstitialShow = false;
        // Each loadAd call gives every slot a fresh round of failure retries.
        this.resetCounter();
        // Shows the first slot in this order that already holds an ad. Only one branch runs, so at
        // most one ad is shown here. The shown slot refills itself later from its onAdClosed.
        if (admobSuperHighInterstitialAd != null && admobSuperHighInterstitialAd.isLoaded()) {
            Log.e(tagPriceFloor, "2016Super High interstitial is cache show!");
            // Set before show(). admobInterstitialAutoShow keeps whatever value was passed in, so
            // this flag is what stops another slot's onAdLoaded from showing a second ad.
            admobInterstitialShow = true;
            admobSuperHighInterstitialAd.show();
        } else if (admobVeryHighInterstitialAd != null && admobVeryHighInterstitialAd.isLoaded()) {
            Log.e(tagPriceFloor, "2016Very High interstitial is cache show!");
            admobInterstitialShow = true;
            admobVeryHighInterstitialAd.show();
        } else if (admobHighInterstitialAd != null && admobHighInterstitialAd.isLoaded()) {
            Log.e(tagPriceFloor, "2016High interstitial is cache show!");
            admobInterstitialShow = true;
            admobHighInterstitialAd.show();
        } else if (admobMidInterstitialAd != null && admobMidInterstitialAd.isLoaded()) {
            Log.e(tagPriceFloor, "2016Mid interstitial is cache show!");
            admobInterstitialShow = true;
            admobMidInterstitialAd.show();
        } else if (admobLowInterstitialAd != null && admobLowInterstitialAd.isLoaded()) {
            Log.e(tagPriceFloor, "2016Low interstitial is cache show!");
            admobInterstitialShow = true;
            admobLowInterstitialAd.show();
        } else {
            // SUPER HIGH
            if ((System.currentTimeMillis() - admobSuperHighInterstitialLastTime) > 8000 && !admobSuperHighInterstitialAd.isLoading()
                    && !admobSuperHighInterstitialAd.isLoaded()) {
                // Reached only when no slot had an ad ready. A slot is requested again only if it
                // is neither loading nor loaded and its last request is more than 8000 ms old. For
                // example, a request at 10000 ms blocks a call at 17000 (gap 7000) but not one at
                // 18001 (gap 8001).
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "Request a new super high Interstitial by timeout");
                admobSuperHighInterstitialAd.loadAd(adRequest);
                // Restamping the time restarts this slot's window, so repeated loadAd calls within
                // 8000 ms send no duplicate request.
                admobSuperHighInterstitialLastTime = System.currentTimeMillis();
            }
            // VERY HIGH
            if ((System.currentTimeMillis() - admobVeryHighInterstitialLastTime) > 8000 && !admobVeryHighInterstitialAd.isLoading()
                    && !admobVeryHighInterstitialAd.isLoaded()) {
                // The five checks are independent of each other, so a single call can request
                // every idle slot at once.
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "Request a new very high Interstitial by timeout");
                admobVeryHighInterstitialAd.loadAd(adRequest);
                admobVeryHighInterstitialLastTime = System.currentTimeMillis();
            }
            // HIGH
            if ((System.currentTimeMillis() - admobHighInterstitialLastTime) > 8000 && !admobHighInterstitialAd.isLoading()
                    && !admobHighInterstitialAd.isLoaded()) {
                // With autoShow set, whichever of these requests finishes first is the one shown,
                // not necessarily the highest slot, because each onAdLoaded checks only the shared
                // flags.
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "Request a new high Interstitial by timeout");
                admobHighInterstitialAd.loadAd(adRequest);
                admobHighInterstitialLastTime = System.currentTimeMillis();
            }
            // MID
            if ((System.currentTimeMillis() - admobMidInterstitialLastTime) > 8000 && !admobMidInterstitialAd.isLoading()
                    && !admobMidInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "Request a new mid Interstitial by timeout");
                admobMidInterstitialAd.loadAd(adRequest);
                admobMidInterstitialLastTime = System.currentTimeMillis();
            }
            // LOW
            if ((System.currentTimeMillis() - admobLowInterstitialLastTime) > 8000 && !admobLowInterstitialAd.isLoading()
                    && !admobLowInterstitialAd.isLoaded()) {
                // Last fallback. If none of the five slots passes its check, the call neither
                // shows nor requests anything.
                AdRequest adRequest = new AdRequest.Builder().build();
                Log.e(tagPriceFloor, "Request a low high Interstitial by timeout");
                admobLowInterstitialAd.loadAd(adRequest);
                admobLowInterstitialLastTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Shows the first loaded slot in the same order as loadAd. It never requests ads, leaves
     * admobInterstitialAutoShow and the failure counters untouched, and does nothing when no slot
     * is loaded.
     */
    @Deprecated
    public void show() {
        if (admobSuperHighInterstitialAd != null && admobSuperHighInterstitialAd.isLoaded()) {
            admobInterstitialShow = true;
            admobSuperHighInterstitialAd.show();
        } else if (admobVeryHighInterstitialAd != null && admobVeryHighInterstitialAd.isLoaded()) {
            admobInterstitialShow = true;
            admobVeryHighInterstitialAd.show();
        } else if (admobHighInterstitialAd != null && admobHighInterstitialAd.isLoaded()) {
            admobInterstitialShow = true;
            admobHighInterstitialAd.show();
        } else if (admobMidInterstitialAd != null && admobMidInterstitialAd.isLoaded()) {
            admobInterstitialShow = true;
            admobMidInterstitialAd.show();
        } else if (admobLowInterstitialAd != null && admobLowInterstitialAd.isLoaded()) {
            admobInterstitialShow = true;
            admobLowInterstitialAd.show();
        }
    }

    // Super High
    private void initAdmobSuperHighInterstitial(String intersititialKey) {
        // The null guard makes any repeat call a no-op, so the existing ad and its listener are
        // kept.
        if (admobSuperHighInterstitialAd == null) {
            admobSuperHighInterstitialAd = new InterstitialAd(mActivity);
            admobSuperHighInterstitialAd.setAdUnitId(intersititialKey);
            // A newly built InterstitialAd is neither loading nor loaded, so this first request
            // goes out. Its time is stamped for the throttle in loadAd.
            if (!admobSuperHighInterstitialAd.isLoading() && !admobSuperHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                admobSuperHighInterstitialAd.loadAd(adRequest);
                admobSuperHighInterstitialLastTime = System.currentTimeMillis();
            }
            // The listener drives the rest of the slot's life: it reloads after a close, retries a
            // bounded number of times after a failure, and may show the ad automatically on
            // success.
            admobSuperHighInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // After the user closes the ad, the next one is requested at once, bypassing
                    // both the 8000 ms throttle and the failure limit, so the slot is refilled
                    // before the next loadAd.
                    if (!admobSuperHighInterstitialAd.isLoading() && !admobSuperHighInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new Super high Interstitial by adopen");
                        admobSuperHighInterstitialAd.loadAd(adRequest);
                        admobSuperHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagPriceFloor, "Super High interstitial is FailedToLoad!" + errorCode);
                    // Count consecutive failures. Failures 1 to 4 trigger a retry (counter <
                    // MAX_COUNTER), and the fifth stops retrying until a successful load or loadAd
                    // resets the counter. That gives the first request plus at most 4 retries.
                    admobSuperHighInterstitialCounter++;
                    // The isLoading and isLoaded checks keep a retry from overlapping another
                    // request. The new time stamp also holds off loadAd's own re-request of this
                    // slot for 8000 ms.
                    if (!admobSuperHighInterstitialAd.isLoading() && !admobSuperHighInterstitialAd.isLoaded() && admobSuperHighInterstitialCounter < Constant.MAX_COUNTER) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new Super high Interstitial by failed");
                        admobSuperHighInterstitialAd.loadAd(adRequest);
                        admobSuperHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(tagPriceFloor, "Super High interstitial click");
                }

                @Override
                public void onAdOpened() {
                    Log.e(tagPriceFloor, "Super High interstitial is ready to show!");
                }

                @Override
                public void onAdLoaded() {
                    // A successful load ends the failure streak, so later failures get the full
                    // retry allowance again.
                    admobSuperHighInterstitialCounter = 0;
                    Log.e(tagPriceFloor, "Super High interstitial is ready!");
                    // Shows the ad only if loadAd asked for it and nothing has been shown since.
                    // Clearing autoShow and setting the shown flag before show() stops every other
                    // slot's onAdLoaded from showing as well.
                    if (admobInterstitialAutoShow && !admobInterstitialShow) {
                        admobInterstitialAutoShow = false;
                        admobInterstitialShow = true;
                        Log.e(tagPriceFloor, "2016Super High interstitial is auto show!");
                        admobSuperHighInterstitialAd.show();
                    }
                }
            });
        }
    }

    // Very High
    private void initAdmobVeryHighInterstitial(String intersititialKey) {
        // Second slot in show order. Its setup and listener follow the same reload, retry and
        // auto-show rules as the super high slot.
        if (admobVeryHighInterstitialAd == null) {
            admobVeryHighInterstitialAd = new InterstitialAd(mActivity);
            admobVeryHighInterstitialAd.setAdUnitId(intersititialKey);
            if (!admobVeryHighInterstitialAd.isLoading() && !admobVeryHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                admobVeryHighInterstitialAd.loadAd(adRequest);
                admobVeryHighInterstitialLastTime = System.currentTimeMillis();
            }
            admobVeryHighInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (!admobVeryHighInterstitialAd.isLoading() && !admobVeryHighInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new Very high Interstitial by adopen");
                        admobVeryHighInterstitialAd.loadAd(adRequest);
                        admobVeryHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagPriceFloor, "Very High interstitial is FailedToLoad!" + errorCode);
                    // Counts consecutive failures against the same Constant.MAX_COUNTER limit that
                    // the other four slots use.
                    admobVeryHighInterstitialCounter++;
                    if (!admobVeryHighInterstitialAd.isLoading() && !admobVeryHighInterstitialAd.isLoaded() && admobVeryHighInterstitialCounter < Constant.MAX_COUNTER) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new Very high Interstitial by failed");
                        admobVeryHighInterstitialAd.loadAd(adRequest);
                        admobVeryHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(tagPriceFloor, "Very High interstitial click");
                }

                @Override
                public void onAdOpened() {
                    Log.e(tagPriceFloor, "Very High interstitial is ready to show!");
                }

                @Override
                public void onAdLoaded() {
                    admobVeryHighInterstitialCounter = 0;
                    Log.e(tagPriceFloor, "Very High interstitial is ready!");
                    // Reads the same two static flags as every other slot, so whichever slot loads
                    // first after a loadAd with autoShow takes the single automatic show.
                    if (admobInterstitialAutoShow && !admobInterstitialShow) {
                        admobInterstitialAutoShow = false;
                        admobInterstitialShow = true;
                        Log.e(tagPriceFloor, "2016Very High interstitial is auto show!");
                        admobVeryHighInterstitialAd.show();
                    }
                }
            });
        }
    }

    // High
    private void initAdmobHighInterstitial(String intersititialKey) {
        // Third slot in show order. It is shown by loadAd or show only when neither slot above it
        // holds a loaded ad.
        if (admobHighInterstitialAd == null) {
            admobHighInterstitialAd = new InterstitialAd(mActivity);
            admobHighInterstitialAd.setAdUnitId(intersititialKey);
            if (!admobHighInterstitialAd.isLoading() && !admobHighInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                admobHighInterstitialAd.loadAd(adRequest);
                admobHighInterstitialLastTime = System.currentTimeMillis();
            }
            admobHighInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (!admobHighInterstitialAd.isLoading() && !admobHighInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new high Interstitial by adopen");
                        admobHighInterstitialAd.loadAd(adRequest);
                        admobHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagPriceFloor, "High interstitial is FailedToLoad!" + errorCode);
                    // The counter is cleared only by this slot's onAdLoaded and by resetCounter,
                    // so failures accumulate across closes and throttled requests.
                    admobHighInterstitialCounter++;
                    if (!admobHighInterstitialAd.isLoading() && !admobHighInterstitialAd.isLoaded() && admobHighInterstitialCounter < Constant.MAX_COUNTER) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new high Interstitial by failed");
                        admobHighInterstitialAd.loadAd(adRequest);
                        admobHighInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(tagPriceFloor, "High interstitial click");
                }

                @Override
                public void onAdOpened() {
                    Log.e(tagPriceFloor, "High interstitial is ready to show!");
                }

                @Override
                public void onAdLoaded() {
                    admobHighInterstitialCounter = 0;
                    Log.e(tagPriceFloor, "High interstitial is ready!");
                    if (admobInterstitialAutoShow && !admobInterstitialShow) {
                        admobInterstitialAutoShow = false;
                        admobInterstitialShow = true;
                        Log.e(tagPriceFloor, "2016High interstitial is auto show!");
                        admobHighInterstitialAd.show();
                    }
                }
            });
        }
    }

    // Mid
    private void initAdmobMidInterstitial(String intersititialKey) {
        // Fourth slot in show order, with the same listener rules as the slots above it.
        if (admobMidInterstitialAd == null) {
            admobMidInterstitialAd = new InterstitialAd(mActivity);
            admobMidInterstitialAd.setAdUnitId(intersititialKey);
            if (!admobMidInterstitialAd.isLoading() && !admobMidInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                admobMidInterstitialAd.loadAd(adRequest);
                admobMidInterstitialLastTime = System.currentTimeMillis();
            }
            admobMidInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (!admobMidInterstitialAd.isLoading() && !admobMidInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new mid Interstitial by adopen");
                        admobMidInterstitialAd.loadAd(adRequest);
                        admobMidInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagPriceFloor, "Mid interstitial is FailedToLoad!" + errorCode);
                    admobMidInterstitialCounter++;
                    // The limit is tested before the load-state checks here. All three conditions
                    // must still hold, so the outcome matches the other slots, and once the limit
                    // is reached the SDK calls are skipped.
                    if (admobMidInterstitialCounter < Constant.MAX_COUNTER && !admobMidInterstitialAd.isLoading() && !admobMidInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new mid Interstitial by failed");
                        admobMidInterstitialAd.loadAd(adRequest);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(tagPriceFloor, "Mid interstitial click");
                }

                @Override
                public void onAdOpened() {
                    Log.e(tagPriceFloor, "Mid interstitial is ready to show!");
                }

                @Override
                public void onAdLoaded() {
                    // A success clears the streak, so after any later failure this slot retries
                    // again up to the limit.
                    admobMidInterstitialCounter = 0;
                    Log.e(tagPriceFloor, "Mid interstitial is ready!");
                    if (admobInterstitialAutoShow && !admobInterstitialShow) {
                        admobInterstitialAutoShow = false;
                        admobInterstitialShow = true;
                        Log.e(tagPriceFloor, "2016Mid interstitial is auto show!");
                        admobMidInterstitialAd.show();
                    }
                }
            });
        }
    }

    // Low
    private void initAdmobLowInterstitial(String intersititialKey) {
        // Last slot in show order. loadAd and show display it only when all four slots above it
        // have no loaded ad.
        if (admobLowInterstitialAd == null) {
            admobLowInterstitialAd = new InterstitialAd(mActivity);
            admobLowInterstitialAd.setAdUnitId(intersititialKey);
            if (!admobLowInterstitialAd.isLoading() && !admobLowInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                admobLowInterstitialAd.loadAd(adRequest);
                admobLowInterstitialLastTime = System.currentTimeMillis();
            }
            admobLowInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (!admobLowInterstitialAd.isLoading() && !admobLowInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new low Interstitial by adopen");
                        admobLowInterstitialAd.loadAd(adRequest);
                        admobLowInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(tagPriceFloor, "Low interstitial is FailedToLoad!" + errorCode);
                    admobLowInterstitialCounter++;
                    // Retries while the count stays under the limit, and restamps the time so
                    // loadAd's 8000 ms throttle counts from this retry.
                    if (admobLowInterstitialCounter < Constant.MAX_COUNTER && !admobLowInterstitialAd.isLoading() && !admobLowInterstitialAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Log.e(tagPriceFloor, "Request a new Low Interstitial by failed");
                        admobLowInterstitialAd.loadAd(adRequest);
                        admobLowInterstitialLastTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    Log.e(tagPriceFloor, "Low interstitial click");
                }

                @Override
                public void onAdOpened() {
                    Log.e(tagPriceFloor, "Low interstitial is ready to show!");
                }

                @Override
                public void onAdLoaded() {
                    admobLowInterstitialCounter = 0;
                    Log.e(tagPriceFloor, "Low interstitial is ready!");
                    // Shown automatically only if no slot has been shown since the last loadAd
                    // that set autoShow.
                    if (admobInterstitialAutoShow && !admobInterstitialShow) {
                        admobInterstitialAutoShow = false;
                        admobInterstitialShow = true;
                        Log.e(tagPriceFloor, "2016Low interstitial is auto show!");
                        admobLowInterstitialAd.show();
                    }
                }
            });
        }
    }

    /**
     * Called only from loadAd, before it chooses a slot. Setting all five counters to zero means a
     * slot that had stopped retrying gets a full set of retries once loadAd's next request for it
     * fails.
     */
    private void resetCounter() {
        admobSuperHighInterstitialCounter = 0;
        admobVeryHighInterstitialCounter = 0;
        admobHighInterstitialCounter = 0;
        admobMidInterstitialCounter = 0;
        admobLowInterstitialCounter = 0;
    }

}
