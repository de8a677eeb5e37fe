package com.cyteto.chinamovie.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyteto.chinamovie.utils.LegoGcmInterface;
import com.cyteto.stfcmlibrary.data.FcmServerUtilities;

/**
 * The push service: registers the app's push handler with the push library while it runs.
 */
public class NotiService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FcmServerUtilities.register(this, new LegoGcmInterface());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        FcmServerUtilities.onDestroy(this);
        super.onDestroy();
    }
}
