/*
 * Sends fixed-name analytics events through MobclickAgent.onEvent, one static method per event,
 * grouped into nested classes by action. Each call needs only a Context and sends no extra
 * attributes.
 */
package com.cyteto.adnew.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics events for rating, sharing and collecting.
 */
public class EventUtil {
    public static class Rate {
        public static void Rate_Leftside(Context context) {
            MobclickAgent.onEvent(context, "Rate_Leftside");
        }

        public static void Rate_Home(Context context) {
            MobclickAgent.onEvent(context, "Rate_Home");
        }

        public static void Rate_Video(Context context) {
            MobclickAgent.onEvent(context, "Rate_Video");
        }
    }

    public static class Share {
        /**
         * The method has the same name as its nested class, so callers write
         * EventUtil.Share.Share(context).
         */
        public static void Share(Context context) {
            MobclickAgent.onEvent(context, "Share");
        }
    }

    public static class Collect {
        public static void Collect(Context context) {
            MobclickAgent.onEvent(context, "Collect");
        }
    }
}
