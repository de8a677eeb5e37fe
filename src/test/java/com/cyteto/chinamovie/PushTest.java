/*
 * Robolectric tests of the push path. A message is delivered by building FcmListenerService with
 * an intent whose extras are its key/value pairs, after NotiService has been created.
 * Notifications are read from the shadow NotificationManager. Registration and push reports are
 * checked by reading the backend's record lists before and after, comparing lengths and the newest
 * entries. Native graphics mode makes notification icons real bitmaps with sizes.
 */
package com.cyteto.chinamovie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.cyteto.chinamovie.Model.VideoModel;
import com.cyteto.chinamovie.Service.NotiService;
import com.cyteto.chinamovie.activity.VideoDetail;
import com.cyteto.chinamovie.activity.VideoDetail_Webview;
import com.cyteto.stfcmlibrary.data.FcmListenerService;
import com.cyteto.stfcmlibrary.data.FcmServerUtilities;
import com.cyteto.stfcmlibrary.data.GCMRegistrar;
import com.google.firebase.iid.FirebaseInstanceId;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest extends AppTest {

    private Context app;

    @Before
    public void grant() {
        app = RuntimeEnvironment.getApplication();
        // getSubscriberId needs READ_PHONE_STATE, so the permission is granted before every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void push(String... keyValues) {
        Intent message = new Intent(RuntimeEnvironment.getApplication(), FcmListenerService.class);
        // Arguments are read in pairs, key then value; an odd count would throw
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) message.putExtra(keyValues[i], keyValues[i + 1]);
        // The service is created and then started once with the message intent as its command.
        Robolectric.buildService(FcmListenerService.class, message).create().startCommand(0, 1);
    }

    private static String[] message(String id, String title) {
        // The last pair is type; several tests drop it with Arrays.copyOf(length - 2) to build a
        // message that lacks one key.
        return new String[]{"id", id, "videoTitle", title, "previewUrl", "http://img.video-api.example/preview/" + id + ".png",
                "videoId", "oQG6yyzyN9z", "viewCount", "51870", "type", "3"};
    }

    // The push service registers the device and its own token at the push server once; a later start does not register again
    @Test
    public void startRegistersDeviceOnce() throws Exception {
        // Counts are compared with the list length taken here, so records made earlier do not
        // matter.
        int before = new JSONArray(backend("/records/addUserInfo")).length();
        Robolectric.buildService(NotiService.class).create();
        waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
        JSONArray infos = new JSONArray(backend("/records/addUserInfo"));
        assertEquals(before + 1, infos.length());
        assertEquals(1010, infos.getJSONObject(infos.length() - 1).getInt("appId"));
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, infos.getJSONObject(infos.length() - 1).getString("regId"));
        // The token must appear only in the new record, not in any earlier one.
        for (int i = 0; i < before; i++) assertNotEquals(token, infos.getJSONObject(i).optString("regId"));
        Robolectric.buildService(NotiService.class).create().destroy();
        // A fixed 300 ms pause gives a second registration, if any, time to reach the backend
        // before the count is checked again.
        Thread.sleep(300);
        assertEquals(before + 1, new JSONArray(backend("/records/addUserInfo")).length());
    }

    // A device without Bluetooth registers too
    @Test
    public void registersWithoutBluetooth() throws Exception {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Robolectric.buildService(NotiService.class).create();
        waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
    }

    // A push that comes while the one before still fetches its preview leaves that one its own video
    @Test
    public void pushDuringPreviewFetch() throws Exception {
        Robolectric.buildService(NotiService.class).create();
        // A server socket on a free local port serves the first preview, so the test can hold that
        // fetch open while the next message arrives.
        try (ServerSocket preview = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            String[] first = message("3", "Travel Diary: Kyoto Nights");
            // Index 5 is the value of previewUrl in the message array.
            first[5] = "http://127.0.0.1:" + preview.getLocalPort() + "/preview/3.png";
            push(first);
            String[] noType = message("4", "Panda Cubs at Play");
            // The second message lacks type, so it posts nothing but arrives while the first fetch
            // is still pending.
            push(java.util.Arrays.copyOf(noType, noType.length - 2));
            try (Socket fetch = preview.accept()) {
                fetch.getInputStream().read(new byte[4096]);
                // The fetch is answered with 404; the notification must still carry the first
                // message's own title.
                fetch.getOutputStream().write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
            }
            waitFor(() -> notifications().size() == 1);
        }
        assertEquals("Travel Diary: Kyoto Nights",
                notifications().getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    // A message posts one notification that opens its video; a missing key posts nothing; no preview, launcher icon
    @Test
    public void messagePostsNotification() throws Exception {
        Robolectric.buildService(NotiService.class).create();
        String[] noType = message("3", "Travel Diary");
        push(java.util.Arrays.copyOf(noType, noType.length - 2));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A message without type posts nothing even after the main looper has run.
        assertEquals(0, notifications().size());

        push(message("3", "Travel Diary: Kyoto Nights"));
        waitFor(() -> notifications().size() == 1);
        Notification n = notifications().getAllNotifications().get(0);
        assertEquals("New " + app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Travel Diary: Kyoto Nights", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Bitmap icon = ((BitmapDrawable) n.getLargeIcon().loadDrawable(app)).getBitmap();
        assertTrue("the 64x36 preview", icon.getWidth() > icon.getHeight());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(VideoDetail_Webview.class.getName(), open.getComponent().getClassName());
        assertEquals("oQG6yyzyN9z", ((VideoModel) open.getSerializableExtra("model")).getVideoId());

        installYoutube();
        // The count staying at 1 means the new message replaces the earlier notification rather
        // than adding one.
        push(message("987654", "Tom &amp; Jerry"));
        // The wait is on the text rather than the count, because the count is already 1 from the
        // previous message.
        waitFor(() -> "Tom & Jerry".equals(String.valueOf(
                notifications().getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
        n = notifications().getAllNotifications().get(0);
        assertEquals(1, notifications().size());
        icon = ((BitmapDrawable) n.getLargeIcon().loadDrawable(app)).getBitmap();
        assertEquals("the square launcher icon", icon.getWidth(), icon.getHeight());
        open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(VideoDetail.class.getName(), open.getComponent().getClassName());
        assertEquals(987654, ((VideoModel) open.getSerializableExtra("model")).getId());
    }

    // The push log gets the report, over https, with the app's package unless a new-app push names another
    @Test
    public void pushResultIsLogged() throws Exception {
        int before = new JSONArray(backend("/records/pushMessage")).length();
        // With STATUS_RECIVIE_MSG_INSTALLED the report keeps the app's own package even though
        // other.pkg is passed; only the NEW_APP status records the given package.
        FcmServerUtilities.logPushResult(app, "77", FcmServerUtilities.STATUS_RECIVIE_MSG_INSTALLED, "other.pkg", 1);
        // Each report is awaited before the next is sent, so the two records sit in a known order
        // at before and before + 1.
        waitFor(() -> new JSONArray(backend("/records/pushMessage")).length() == before + 1);
        FcmServerUtilities.logPushResult(app, "78", FcmServerUtilities.STATUS_RECIVIE_MSG_NEW_APP, "other.pkg", 1);
        waitFor(() -> new JSONArray(backend("/records/pushMessage")).length() == before + 2);
        JSONArray logs = new JSONArray(backend("/records/pushMessage"));
        JSONObject installed = logs.getJSONObject(before), newApp = logs.getJSONObject(before + 1);
        assertEquals(77, installed.getInt("pushId"));
        assertEquals(1010, installed.getInt("appId"));
        assertEquals("com.cyteto.chinamovie", installed.getString("packageName"));
        assertEquals(78, newApp.getInt("pushId"));
        assertEquals("other.pkg", newApp.getString("packageName"));
    }
}
