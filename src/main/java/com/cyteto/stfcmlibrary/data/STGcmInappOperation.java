package com.cyteto.stfcmlibrary.data;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * What an app hands the push library: its icon, the intents its notifications open, and the
 * handler of custom push payloads.
 */
public interface STGcmInappOperation {
    int getIconDrawableId();

    PendingIntent getIntentActive(Context context);

    PendingIntent getIntentSmallMaterial(Context context);

    Intent getJumpIntentActivity(Context context);

    Intent getJumpIntentSmallMatrial(Context context);

    NotificationInfo getLocalActiveNotificationInfo(Context context);

    String getCustomJson(String jsonString);
}
