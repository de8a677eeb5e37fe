/*
 * Registers the device's Firebase push token with a server and reports push receipts and
 * notification clicks. register stores the STGcmInappOperation in the static OPERATION, which
 * sendPushData later uses to forward each payload. If GCMRegistrar has no server flag yet,
 * registerUserID runs registerToService on an AsyncTask, and a body returned by doPost sets that
 * flag so later register calls skip the post. logPushResult posts a receipt on its own AsyncTask,
 * while logNotificationClicked posts on the caller's thread. The two task fields are shared so
 * that onDestroy can cancel them.
 */
package com.cyteto.stfcmlibrary.data;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.UnsupportedCharsetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class used to communicate with the push server.
 */
public final class FcmServerUtilities {

    private static final String TAG = "GCM_SERVER";

    /**
     * Values for pushFlag in logPushResult; only STATUS_RECIVIE_MSG_NEW_APP lets the caller's
     * packageName into the receipt.
     */
    public static final int STATUS_RECIVIE_MSG_INSTALLED = 1001;
    public static final int STATUS_RECIVIE_MSG_NEW_APP = 1002;

    private static final String status = "status";

    /**
     * Connect and socket-read timeouts for doPost, in milliseconds (10 s each).
     */
    private static final int REQUEST_TIMEOUT = 10000;
    private static final int SO_TIMEOUT = 10000;
    public  static final String STATUS_CREATE_USERINFO="1";
    // A setting: push.server.url points registration at another server; the default is the push server.
    private static String serverUrl = System.getProperty("push.server.url", "http://192.168.0.90:8088/api/userinfo/addUserInfo.json");
    /**
     * Receipt endpoint that logPushResultService posts to.
     */
    private static String serverLogUrl = "https://log.example/pushweb/channel/pushMessage.do";
    private static String serverClickLogUrl = "";

    public final static String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Shared callback target, and each assignment replaces the previous value. sendPushData
     * dereferences it, so register or setRCGcmOperation must run first or it throws
     * NullPointerException.
     */
    public static STGcmInappOperation OPERATION = null;

    /**
     * The value returned by getCustomJson is discarded.
     */
    public static void sendPushData(String pushStr){
        OPERATION.getCustomJson(pushStr);
    }

    /**
     * checkDevice runs first, then operation is stored even when no token exists.
     * FirebaseInstanceId.getToken() can return null before a token has been issued. A null or
     * empty token skips registration, so the server post happens only on a call that finds a
     * token.
     */
    public static void register(final Context ctx,STGcmInappOperation operation) {


        GCMRegistrar.checkDevice(ctx);
        OPERATION = operation;
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("register", "Refreshed token received: " + !TextUtils.isEmpty(refreshedToken));
        if(!TextUtils.isEmpty(refreshedToken)) {
            if (GCMRegistrar.isRegisteredOnServer(ctx)) {
                // Skips registration.
                Log.e("register","isRegisteredOnServer:true");
            } else {
                registerUserID(ctx, refreshedToken);
                Log.e("register","isRegisteredOnServer:false");
            }
        }
    }


    /**
     * Builds a 32-character uppercase hex id. The IMEI, a 15-character build string, the Android
     * ID and the Wi-Fi and Bluetooth MACs are concatenated and hashed with MD5, and each of the 16
     * digest bytes becomes two hex digits.
     */
    private static String getAndroidUniqueId(Context context){
        TelephonyManager TelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = TelephonyMgr.getDeviceId();

        // Because the left operand is the string "35", each int is appended rather than added. For
        // example, a BOARD of 12 characters contributes the digit 2, so the result is "35" plus 13
        // digits.
        String m_szDevIDShort = "35" +
                Build.BOARD.length()%10 +
                Build.BRAND.length()%10 +
                Build.CPU_ABI.length()%10 +
                Build.DEVICE.length()%10 +
                Build.DISPLAY.length()%10 +
                Build.HOST.length()%10 +
                Build.ID.length()%10 +
                Build.MANUFACTURER.length()%10 +
                Build.MODEL.length()%10 +
                Build.PRODUCT.length()%10 +
                Build.TAGS.length()%10 +
                Build.TYPE.length()%10 +
                Build.USER.length()%10 ;//13 digits

        String m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
        BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String m_szBTMAC = m_BluetoothAdapter == null ? null : m_BluetoothAdapter.getAddress();

        // String concatenation turns a null identifier into the text "null", so a missing MAC, or
        // a device without Bluetooth, still yields a hash.
        String m_szLongID = szImei + m_szDevIDShort + m_szAndroidID+ m_szWLANMAC + m_szBTMAC;

        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m.update(m_szLongID.getBytes(), 0, m_szLongID.length());

        byte p_md5Data[] = m.digest();
        String m_szUniqueID = new String();
        for (int i = 0; i < p_md5Data.length; i++) {
            // Masking with 0xFF turns a negative byte into 0-255, e.g. -1 becomes 255, which gives
            // "ff". Values up to 0xF get a leading zero, so 10 gives "0a" rather than "a", and
            // every byte yields exactly two digits.
            int b = (0xFF & p_md5Data[i]);
            if (b <= 0xF)
                m_szUniqueID += "0";
            m_szUniqueID += Integer.toHexString(b);
        }
        m_szUniqueID = m_szUniqueID.toUpperCase();
        Log.e("m_szUniqueID","m_szUniqueID=="+m_szUniqueID);
        return m_szUniqueID;
    }

    /**
     * Hold the in-flight tasks so onDestroy can cancel them. Each field is reset to null in
     * onPostExecute, and a second call before that overwrites the reference, leaving only the
     * newest task cancelable.
     */
    private static AsyncTask<Void, Void, Void> mRegisterTask;
    private static AsyncTask<Void, Void, Void> mreceivePushStatusTask;

    /**
     * cancel(true) interrupts a running task's thread. A cancelled task gets onCancelled instead
     * of onPostExecute, so its field keeps the old reference.
     */
    public static void onDestroy(Context ctx) {
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        if (mreceivePushStatusTask != null) {
            mreceivePushStatusTask.cancel(true);
        }
        GCMRegistrar.onDestroy(ctx);
    }

    public static void registerUserID(final Context ctx, final String regId) {
        getAndroidUniqueId(ctx);
        mRegisterTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                registerToService(ctx,regId);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                mRegisterTask = null;
            }

        };
        // By default AsyncTask.execute runs tasks serially on a shared background executor, so
        // registration queues behind other such tasks.
        mRegisterTask.execute(null, null, null);
    }

    public static void logPushResult(final Context context,
                                     final String pushId, final int pushFlag,
                                     final String packageName, final int type) {

        mreceivePushStatusTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                logPushResultService(context, pushId, pushFlag, packageName, type);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                mreceivePushStatusTask = null;
            }

        };
        mreceivePushStatusTask.execute(null, null, null);

    }

    /**
     * pushId must be a decimal integer string. Integer.parseInt throws NumberFormatException on
     * anything else, including null, and because that is not a JSONException it escapes this
     * method and the background task.
     */
    private static void logPushResultService(Context context , String pushId  , int pushFlag , String packageName , int type) {
        Log.e(TAG, "push received " + packageName);
        JSONObject json = new JSONObject();
        try {
            json.put("pushId", Integer.parseInt(pushId));
            json.put("appId", MetaHelper.getSTAppId(context));
            json.put("country", MetaHelper.getCountry());
            json.put("deviceId", MetaHelper.getImsi(context));
            json.put("clientMac", MetaHelper.getUniqueId(context));
            json.put("language", MetaHelper.getLanguage(context));
            json.put("timeZoneId", MetaHelper.getTimeZoneId(context));
            // Example: pushFlag 1002 with "a.b" sends "a.b", while pushFlag 1001, or an empty
            // name, sends MetaHelper.getAppName(context) instead.
            if(!TextUtils.isEmpty(packageName) && pushFlag == STATUS_RECIVIE_MSG_NEW_APP){
                json.put("packageName", packageName);
            }else{
                json.put("packageName", MetaHelper.getAppName(context));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e(TAG, json.toString());

        HttpURLConnection conn = null;
        OutputStream output = null;
        InputStream is = null;
        try {
            // The JSON body is written as UTF-8 while the header declares text/html. Reading
            // getInputStream completes the exchange, and an HTTP error status makes it throw
            // IOException, which is printed. The response text is collected and then dropped.
            final URL urlpath = new URL(serverLogUrl);
            conn = (HttpURLConnection) urlpath.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.addRequestProperty("Content-Type", "text/html;charset=UTF-8"); // 注意修改请求头内容类型
            byte[] bodyBytes = json.toString().getBytes("UTF-8");
            output = conn.getOutputStream();
            output.write(bodyBytes);
            is = conn.getInputStream();
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            StringBuilder builder = new StringBuilder();
            int result = 0;
            String temp;
            char[] readChars = new char[1024];
            while ((result = reader.read(readChars, 0, 1024)) != -1) {
                temp = new String(readChars, 0, result);
                builder.append(temp);
            }
            reader.close();
        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * Unlike logPushResult, this posts on the calling thread, so it must be called off the main
     * thread. pushId follows the same parsing rule as in logPushResultService, and any non-empty
     * pushPackageName is sent whatever the type arguments are.
     */
    public static void logNotificationClicked(Context context, String pushPackageName, String pushId, int pushType , int clickType) {
        Log.e(TAG, "click notification " + pushPackageName);
        JSONObject json = new JSONObject();
        try {
            json.put("pushId", Integer.parseInt(pushId));
            json.put("appId", MetaHelper.getSTAppId(context));
            json.put("country", MetaHelper.getCountry());
            json.put("deviceId", MetaHelper.getImsi(context));
            json.put("clientMac", MetaHelper.getUniqueId(context));
            json.put("language", MetaHelper.getLanguage(context));
            json.put("timeZoneId", MetaHelper.getTimeZoneId(context));

            if(!TextUtils.isEmpty(pushPackageName)){
                json.put("packageName", pushPackageName);
            }else{
                json.put("packageName", MetaHelper.getAppName(context));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e(TAG, json.toString());

        HttpURLConnection conn = null;
        OutputStream output = null;
        InputStream is = null;
        try {
            final URL urlpath = new URL(serverClickLogUrl);
            conn = (HttpURLConnection) urlpath.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.addRequestProperty("Content-Type", "application/json;charset=UTF-8"); // 注意修改请求头内容类型
            conn.setRequestMethod("POST");
            byte[] bodyBytes = json.toString().getBytes("UTF-8");
            output = conn.getOutputStream();
            output.write(bodyBytes);
            is = conn.getInputStream();
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            StringBuilder builder = new StringBuilder();
            int result = 0;
            String temp;
            char[] readChars = new char[1024];
            while ((result = reader.read(readChars, 0, 1024)) != -1) {
                temp = new String(readChars, 0, result);
                builder.append(temp);
            }
            reader.close();
        } catch(ConnectException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            if(output != null) {
                try {
                    output.close();
                }catch(Exception e) {
                }
            }
            if(is != null) {
                try {
                    is.close();
                }catch(Exception e) {
                }
            }
            if(conn != null) {
                conn.disconnect();
            }
        }

    }
    /**
     * Posts appId and the device's push token regId.
     */
    private static void registerToService(Context context,String regId){

        JSONObject json = new JSONObject();
        try {
            json.put("appId", MetaHelper.getSTAppId(context));
            json.put("regId", regId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success means doPost got HTTP 200 and returned a body. Any other status or error leaves
        // the server flag unset, so the next register call posts again.
        String serverString = json.toString();
        if (doPost(serverUrl, serverString) != null) {
            GCMRegistrar.setRegisteredOnServer(context, true);
        }
    }

    /**
     * Rewrites flat JSON text as a query string by character swaps, so {"a":1,"b":"x"} becomes
     * ?a=1&b=x. Values containing ':', ',' or braces are rewritten too, so only simple flat
     * objects come out as expected.
     */
    private static String getFormat(String s) {
        return s.replace("{", "?").replace(":", "=").replace("\"", "").replace("}", "").replace(",", "&");
    }

    /**
     * Posts json as UTF-8 with a JSON content type, using a fresh DefaultHttpClient each call.
     * Returns the response body only for status 200; any other status or an IOException returns
     * null. The finally block shuts down the connection manager on every path, so the client is
     * never reused.
     */
    public static String doPost(String url, String json) {
        HttpPost httpPost = new HttpPost(url);
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,REQUEST_TIMEOUT);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,SO_TIMEOUT);
        try {
            StringEntity entity = new StringEntity(json,"UTF-8");
            httpPost.setEntity(entity);
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        httpPost.addHeader("Content-Type", "application/json;charset=UTF-8");
        try {
            HttpResponse resp = client.execute(httpPost);
            Log.e("DoPost", "getStatusCode: "+resp.getStatusLine().getStatusCode());
            if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity he = resp.getEntity();
                String respContent = EntityUtils.toString(he);
                System.out.println("result1:" + respContent);
                return respContent;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    static void unregister(final Context context, final String regId) {
    }

    /**
     * Sets OPERATION without touching the token or the server registration, so sendPushData can
     * forward payloads on its own.
     */
    public static void setRCGcmOperation(STGcmInappOperation operation) {
        OPERATION = operation;
    }
}
