package com.cyteto.adnew.newAd;

import android.app.Activity;
import android.util.Log;

import com.cyteto.hindilibrary.Constant;

/**
 * The screens' entry to interstitials: home and back placements, both served by PriceFloor's
 * tiers.
 */
public class AdNew {
    private static final String TAG = "Ad_NEW";
    private static AdNew instance;
    private Activity mActivity;

    private AdNew(Activity activity) {
        mActivity = activity;
    }

    public static AdNew getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdNew(activity);
        } else {
            instance.mActivity = activity;
        }
        return instance;
    }

    /**
     * Shows the home interstitial while the home switch in Constant is on.
     */
    public void initHomeInterstitial() {
        Log.e(TAG, "home interstitial " + Constant.HOMEAD);
        if (Constant.homeFullScreenShow) {
            PriceFloor.getInstance(mActivity).loadAd(true);
        }
    }

    /**
     * Shows a back interstitial for one of Constant's BACKAD_* codes.
     */
    public void initBackInterstitial(int code) {
        Log.e(TAG, "back interstitial " + Constant.BACKAD + " code " + code);
        PriceFloor.getInstance(mActivity).loadAd(true);
    }
}
