/*
 * Turns a push payload into a system notification that opens a video screen. getCustomJson parses
 * the JSON string and passes it to showNotification, which copies the required fields into a new
 * VideoModel and starts a worker thread. The worker fetches the preview image through
 * getImageStream, decodes it, and posts the model and bitmap to mHandler. handleMessage then picks
 * the detail activity, uses the launcher icon when the fetch failed, and posts notification id 0.
 * The remaining interface methods supply the icon and a launcher PendingIntent, or return null.
 */
package com.cyteto.chinamovie.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.cyteto.chinamovie.Application.Ap;
import com.cyteto.chinamovie.Model.VideoModel;
import com.cyteto.chinamovie.R;
import com.cyteto.chinamovie.activity.MainActivity;
import com.cyteto.chinamovie.activity.VideoDetail;
import com.cyteto.chinamovie.activity.VideoDetail_Webview;
import com.cyteto.stfcmlibrary.data.NotificationInfo;
import com.cyteto.stfcmlibrary.data.STGcmInappOperation;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callbacks that FcmServerUtilities reaches through its static OPERATION;
 * sendPushData there forwards each raw payload to getCustomJson.
 */
public class LegoGcmInterface implements STGcmInappOperation {
    private static final Class LAUNCH_APP_CLASS = MainActivity.class;
    /**
     * Message.what codes sent from the worker thread to mHandler: ISSUCCESS when getImageStream
     * returned a stream, ISFAIL when it returned null.
     */
    private static final int ISSUCCESS = 1000;
    private static final int ISFAIL = 1001;
    /**
     * Cleared at the start of each showNotification and replaced only after every field has
     * parsed, so a payload missing a field leaves it null.
     */
    VideoModel model;
    /**
     * Supplies the notification icon, R.drawable.ic_launcher, for getIconDrawableId.
     */
    private int getNotificationIcon() {

        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        if (useWhiteIcon) {
        }
        return R.drawable.ic_launcher;
    }

    @Override
    public int getIconDrawableId() {
        return getNotificationIcon();
    }

    /**
     * Builds a MAIN/LAUNCHER intent for MainActivity; FLAG_ACTIVITY_NEW_TASK lets it start from
     * the application context rather than from an activity. With request code 0 and no flags,
     * Android returns an existing matching PendingIntent unchanged. getIntentSmallMaterial builds
     * an equal intent, so both methods yield the same PendingIntent.
     */
    @Override
    public PendingIntent getIntentActive(Context context) {
        Intent notificationIntent = new Intent();
        notificationIntent.setAction("android.intent.action.MAIN");
        notificationIntent.setClass(context.getApplicationContext(), LAUNCH_APP_CLASS);
        notificationIntent.addCategory("android.intent.category.LAUNCHER");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, 0);
    }

    @Override
    public PendingIntent getIntentSmallMaterial(Context context) {
        Intent notificationIntent = new Intent();
        notificationIntent.setAction("android.intent.action.MAIN");
        notificationIntent.setClass(context.getApplicationContext(), LAUNCH_APP_CLASS);
        notificationIntent.addCategory("android.intent.category.LAUNCHER");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, 0);
    }

    @Override
    public Intent getJumpIntentActivity(Context context) {
        return null;
    }

    @Override
    public Intent getJumpIntentSmallMatrial(Context context) {
        return null;
    }

    @Override
    public NotificationInfo getLocalActiveNotificationInfo(Context context) {
        return null;
    }

    /**
     * Malformed JSON is only printed, so no notification appears. The method returns null in every
     * case, and the notification itself is posted later from mHandler.
     */
    @Override
    public String getCustomJson(String jsonString) {
        Log.e("getCustomJson","jsonString=="+jsonString);
        try {
            JSONObject jsonObject=new JSONObject(jsonString);

            showNotification(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every key read here is required: a missing key or a value of the wrong type throws
     * JSONException before the worker starts, so that push shows nothing. getInt also accepts
     * numeric strings, e.g. "viewCount":"42" gives 42.
     */
    private void showNotification(JSONObject jsonObject) {
        try {
            int id;
            String title;
            String preUrl;
            String videoId;
            int viewCount;
            int type;
            model=null;
            id = jsonObject.getInt("id");
            title = jsonObject.getString("videoTitle");
            preUrl = jsonObject.getString("previewUrl");
            videoId = jsonObject.getString("videoId");
            // Titles arrive HTML-escaped, so "Tom &amp; Jerry" becomes "Tom & Jerry".
            title = StringEscapeUtils.unescapeHtml(title);
            viewCount = jsonObject.getInt("viewCount");
            type = jsonObject.getInt("type");
            model=new VideoModel();
            model.setId(id);
            model.setVideoTitle(title);
            model.setPreview(preUrl);
            model.setVideoId(videoId);
            model.setViewCount(viewCount);
            model.setType(type);
            // Load the preview image off the main thread, then post the notification via the handler.
            // The worker keeps this push's model and hands its bitmap in the message, so a later
            // push can't change them.
            final VideoModel pushModel = model;
            // Each push starts its own thread; no pool or limit is applied.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    // getImageStream returns null on a non-200 reply or any exception, and
                    // decodeStream then returns null as well.
                    InputStream imageStream = getImageStream(preUrl);
                    Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                    // Closed only after decoding has consumed the stream.
                    if (imageStream != null) {
                        try {
                            imageStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Message message=new Message();
                    message.obj=pushModel;
                    // The bitmap travels in the message's data Bundle under "bitmap" and the model
                    // in obj; handleMessage reads them back with the same key and cast.
                    message.getData().putParcelable("bitmap", bitmap);
                    Log.e("BitmapFactory","BitmapFactor"+bitmap+"==="+ imageStream);
                    // ISSUCCESS only means the request returned 200 with a stream. The bitmap is
                    // whatever the decode produced.
                    if(imageStream!=null){
                        message.what=ISSUCCESS;
                    }else{
                        message.what=ISFAIL;
                    }
                    mHandler.sendMessage(message);
                }
            }.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * handleMessage runs there, not on the worker thread.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context= Ap.getApplication();
            Intent intent=null;
            // When Ap.youtubeExist() returns true the notification opens VideoDetail, otherwise
            // VideoDetail_Webview; either one receives the model under the "model" extra.
            if(Ap.youtubeExist()){
                intent = new Intent(context, VideoDetail.class);
            }else{
                intent = new Intent(context, VideoDetail_Webview.class);
            }
            // With CLEAR_TOP and SINGLE_TOP, an instance already on top receives the intent
            // through onNewIntent instead of a new instance being created, and activities above an
            // existing instance are cleared.
            intent .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            VideoModel pushModel= (VideoModel) msg.obj;
            intent.putExtra("model",pushModel);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            Bitmap bitmap = msg.getData().getParcelable("bitmap");
            // On ISSUCCESS the decoded bitmap is kept even if it is null; only ISFAIL substitutes
            // the launcher icon as the large icon.
            if(msg.what==ISSUCCESS){
            }else if(msg.what==ISFAIL){
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                Log.e("BitmapFactory","BitmapFactoryBitmapFactoryBitmapFactory");
            }

            // All pushes share PendingIntent request code 0 and the same target, so
            // FLAG_UPDATE_CURRENT rewrites the extras of the one existing PendingIntent. With push
            // A and then push B, tapping opens B's model.
            mBuilder.setLargeIcon(bitmap)
                    .setSmallIcon(R.mipmap.fcm_new_message1)
                    .setContentTitle("New "+context.getResources().getString(R.string.app_name))
                    .setContentText(pushModel.getVideoTitle())
                    .setTicker(pushModel.getVideoTitle())
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT));
                Notification n = mBuilder.getNotification();
                 // DEFAULT_ALL turns on the default sound, vibration and lights for this
                 // notification.
                 n.defaults = Notification.DEFAULT_ALL;
            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 0 makes each push replace the previous one, so at most one of these
            // notifications is shown at a time.
            mNotifyMgr.notify(0, n);
        }
    };
    /**
     * Opens a GET to path with a 5-second connect timeout and returns the open response stream
     * only for HTTP 200. Any other status disconnects and returns null, and a malformed URL or I/O
     * error is printed and returns null. The caller owns a returned stream and must close it.
     */
    public InputStream getImageStream(String path){
        URL url = null;
        InputStream inputStream=null;
        try {
            url = new URL(path);
            HttpURLConnection conn=(HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode()==HttpURLConnection.HTTP_OK){
                inputStream=conn.getInputStream();
            } else {
                conn.disconnect();
            }
        }catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }
}
