package com.cyteto.stfcmlibrary.data;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

/**
 * The push receiver: hands each incoming message's data, as JSON, to the app's push handler.
 */
public class FcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        FcmServerUtilities.sendPushData(new JSONObject(remoteMessage.getData()).toString());
    }
}
