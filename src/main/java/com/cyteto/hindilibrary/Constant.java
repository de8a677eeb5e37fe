/*
 * Shared constants for ad handling: millisecond timeouts, ad-kind and event codes, config keys for
 * interstitial unit ids, coin values, and a few mutable process-wide show flags.
 */
package com.cyteto.hindilibrary;

public class Constant {
    /**
     * ADMOBNOFLOOR_AUTO_TIMEOUT1 (5000 ms) and ADMOBNOFLOOR_AUTO_TIMEOUT (5500 ms) are separate
     * values, so pick the one the caller expects.
     */
    public static final long ADMOBNOFLOOR_AUTO_TIMEOUT1 = 5000;
    public static final long AD_TIMEOUT = 5000;//5s
    /**
     * Ad kinds. Each value matches the hundreds digit of its event codes below: 1 for BACKAD_*
     * (100-125) and 2 for SHAREAD_* (200-208).
     */
    public final static int HOMEAD = 0;
    public final static int BACKAD = 1;
    public final static int SHAREAD = 2;
    /**
     * The home and back keys hold the same string, so both read the same configured unit id;
     * changing only one of them splits them.
     */
    public static final String ADMOB_KEY_HOME_INTERSTITIAL = "ADMOB_INTERSTITIAL_UNIT_ID_HOME_BACK";
    public static final String ADMOB_KEY_BACK_INTERSTITIAL = "ADMOB_INTERSTITIAL_UNIT_ID_HOME_BACK";
    public final static long ADMOBNOFLOOR_AUTO_TIMEOUT = 5500;//5.5s
    /**
     * The five tiered keys, from SUPER_HIGH down to LOW, are each distinct strings, so each tier
     * reads its own configured entry.
     */
    public final static String ADMOB_KEY_SUPER_HIGH_INTERSTITIAL = "ADMOB_INTERSTITIAL_UNIT_ID_SUPER_HIGH";
    public final static String ADMOB_KEY_VERY_HIGH_INTERSTITIAL = "ADMOB_INTERSTITIAL_UNIT_ID_VERY_HIGH";
    public final static String ADMOB_KEY_HIGH_INTERSTITIAL = "ADMOB_INTERSTITIAL_UNIT_ID_HIGH";
    public static final String ADMOB_KEY_MID_INTERSTITIAL = "ADMOB_INTERSTITIAL_UNIT_ID_MID";
    public static final String ADMOB_KEY_LOW_INTERSTITIAL = "ADMOB_INTERSTITIAL_UNIT_ID_LOW";
    /**
     * These are type codes, not amounts; the coin amounts are AD_COINS (25) and REWARDED_COINS
     * (50).
     */
    public static final int COINS_TYPE_REWARDED_VIDEO=1;
    public static final int COINS_TYPE_FULLSRCEEN=2;
    public static final int AD_COINS=25;
    public static final int REWARDED_COINS=50;
    /**
     * These flags are not final, so any code can change them at runtime and the change is seen
     * process-wide. The home flags start true, and the two "Other" flags start false.
     */
    public static boolean homeHeyzapFullScreenShow = true;
    public static boolean homeFullScreenShow = true;

    public static boolean facebookHomeFullScreenShow = true;
    public static boolean facebookOtherFullScreenShow = false;
    public static boolean smaatoOtherFullScreenShow = false;

    /**
     * Config keys rather than placement ids; back and home each name their own entry.
     */
    public static final String FACEBOOK_KEY_BACK_INTERSTITIAL = "FACEBOOK_PLACEMENT_ID_BACK";
    public static final String FACEBOOK_KEY_HOME_INTERSTITIAL = "FACEBOOK_PLACEMENT_ID_HOME";


    /**
     * Click codes 5 and 6 do not overlap the 100- and 200-range event codes.
     */
    public static final int CLICK_HEYZAP_GETMORE = 5;
    public static final int CLICK_HEYZAP_UNCLOCK = 6;

    //shareAD
    public final static int SHAREAD_EDIT_TO_SHARE = 200;
    /**
     * Share-event codes run consecutively from 200 to 208, so a new one should take 209 to stay
     * unique.
     */
    public final static int SHAREAD_SAVE = 201;
    public final static int SHAREAD_UNLOCK = 202;
    public final static int SHAREAD_TEMPLATE_DOWNLOAD = 203;
    public final static int SHAREAD_EDIT_SAVE = 204;
    public final static int SHAREAD_ENTER_CATEGORY = 205;
    public final static int SHAREAD_TEMPLATE_MATERIAL_DOWNLOAD = 206;
    public final static int SHAREAD_FILTER_DOWNLOAD = 207;
    public final static int SHAREAD_TEMPLATE_FONT_DOWNLOAD = 208;

    //backAD
    public final static int BACKAD_EDIT_TO_HOME = 100;
    /**
     * Back-event codes run from 100 to 125 with no gaps.
     */
    public final static int BACKAD_SHARE_TO_EDIT = 101;
    public final static int BACKAD_SHARE_TO_HOME = 102;
    /**
     * BACKAD_PREVIEWBACK (103) and BACKAD_PREVIEW_BACK (108) are different codes despite their
     * similar names.
     */
    public final static int BACKAD_PREVIEWBACK = 103;
    public final static int BACKAD_CATEGORY_BACK = 104;
    public final static int BACKAD_TEMPLATE_BACK = 105;
    public final static int BACKAD_PHOTO_BACK = 106;
    public final static int BACKAD_EDIT_BACK = 107;
    public final static int BACKAD_PREVIEW_BACK = 108;
    public final static int BACKAD_SELECT_CATEGORY_BACK = 109;
    public final static int BACKAD_SELECTED_CATEGORY_BACK = 110;
    public final static int BACKAD_PHOTO_EDITOR_BACK = 111;
    public final static int BACKAD_SELECT_GALLERY_BACK = 112;
    public final static int BACKAD_FONT_STORE_BACK = 113;
    public final static int BACKAD_FONT_PREVIEW_BACK = 114;
    public final static int BACKAD_FONT_DOWNLOAD = 115;
    public final static int BACKAD_FONT_BACK = 116;
    public final static int BACKAD_CROP_BACK = 117;
    public final static int BACKAD_CHOOSE_ALBUM_BACK = 118;
    public final static int BACKAD_BESTME_BACK = 119;
    public final static int BACKAD_SELECT_TEMPLAGE_BACK = 120;
    public final static int BACKAD_MATERIAL_STORE_BACK = 121;
    public final static int BACKAD_MATERIAL_PREVIEW_BACK = 122;
    public final static int BACKAD_FILTER_STORE_BACK = 123;
    public final static int BACKAD_FILTER_PREVIEW_BACK = 124;
    public final static int BACKAD_WATCH_VIDEO_BACK = 125;

    public static final int MAX_COUNTER = 5;

    public static final int VIDEO_SESSION_COUNT = 999;
}
