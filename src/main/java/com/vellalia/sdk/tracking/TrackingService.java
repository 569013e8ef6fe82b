/*
 * Sends analytics to a tracking server. init stores the app id, channel and application context,
 * asks MdidSdkHelper for the OAID, and then posts message 0 to a main-thread handler that runs
 * login. Login posts device identifiers and build details and, on status 200, keeps the returned
 * token. sendEvent and logAdEvent post JSON bodies with that token in the headers. While no token
 * exists they are dropped and a login is triggered, and a 401 status in their reply also starts a
 * new login.
 */
package com.vellalia.sdk.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.vellalia.sdk.core.http.HttpClient;
import com.vellalia.sdk.core.util.DeviceInfo;
import com.vellalia.sdk.core.util.Logger;
import com.vellalia.sdk.tracking.listener.LoginListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so init must run before events. A later init replaces appId, channel and
 * context but keeps any existing token.
 */
public class TrackingService {

    /**
     * init overwrites this with the host package's versionName, which every request sends as
     * X-LEYO-VERSION.
     */
    private static String sdkVersion = "1.0";

    /**
     * Stays empty if the identifier helper gives no supplier or init throws, in which case login
     * sends an empty oaid.
     */
    private static String oaid = "";
    private static String appId = "";
    /**
     * Sent as X-LEYO-CID only when useCid is true.
     */
    private static String channelId = "default";
    /**
     * Set only by a login reply with status 200 and never cleared in this class. While it is
     * empty, checkReady(true) blocks every event.
     */
    private static String token = "";

    // 是否是渠道包
    private static boolean useCid = false;

    /**
     * Optional. A login reply whose body is not valid JSON, or lacks the expected fields, reaches
     * neither callback.
     */
    private static LoginListener loginListener;

    /**
     * The tracking server's base address, read once from the system property tracking.host.
     */
    private static final String host = System.getProperty("tracking.host", "https://data.tracking.example");

    /**
     * The application context of the activity given to init, so that no finished activity is kept.
     */
    private static Context context;

    /**
     * Every message 0 runs a full login, so triggers from init, checkReady and 401 replies each
     * start their own request. Running on the main looper matters because login builds a WebView
     * to read the user agent.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                login();
            }
        }
    };

    private static String loginUrl = "";

    public static void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    /**
     * Creates and destroys a WebView only to read its default user agent. If that is empty, it
     * falls back to the http.agent system property.
     */
    private static String getUserAgent(Context context) {
        WebView w = new WebView(context);
        String userAgent = w.getSettings().getUserAgentString();
        w.destroy();
        if (TextUtils.isEmpty(userAgent)){
            userAgent = System.getProperty("http.agent");
        }
        return userAgent;
    }

    /**
     * 监听中心初始化
     */
    public static void init(Activity act, String appId, String channelId, boolean useCid) {

        // Both checks return before any field changes, so a rejected init leaves earlier values in
        // place.
        if (null == act) {
            Logger.logError("activity is null");
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            Logger.logError("appid is null");
            return;
        }

        context = act.getApplicationContext();

        TrackingService.appId = appId;
        TrackingService.channelId = channelId;
        TrackingService.useCid = useCid;
        try {
            // If the package lookup or the identifier helper throws, the catch still schedules a
            // login, so a token is requested even without an OAID.
            PackageInfo pkg = act.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            sdkVersion = pkg.versionName;

            // Login waits for this callback so the OAID can be included. The handler message moves
            // that login onto the main thread, whichever thread reports.
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    if (idSupplier != null) {
                        oaid = idSupplier.getOAID();
                    }
                    Logger.logInfo("NovaTracking initSDK oaid\n" + oaid);
                    handler.sendEmptyMessage(0);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("NovaTracking initSDK Exception\n" + e.getMessage());
            handler.sendEmptyMessage(0);
        }
    }

    public static void logAdEvent(final String adId, final String adtype,final String ecpm, final int type) {
        // When there is no token, checkReady both rejects the call and schedules a login, so an ad
        // event sent before the first login finishes is lost, not queued.
        if (!checkReady(true)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // On the first call this may build and save the user id on the calling thread.
            jsonObject.put("uid", DeviceInfo.getUserId(context));
            jsonObject.put("ad_id",adId );
            jsonObject.put("ecpm", ecpm);
            jsonObject.put("source_id", adtype);
            // The int is sent as text; a type of 3 becomes "3".
            jsonObject.put("type", type + "");
            // Passing false to buildHeaders adds the token header.
            HttpClient.getInstance(context).post(host + "/api/v1.Index/bxLog", jsonObject.toString(), buildHeaders(false), new HttpClient.ResponseCallback<String>() {
                @Override
                public void onFailure(String errMsg) {
                    Logger.logError("NovaTracking adLogEvent\n" + errMsg);
                }

                @Override
                public void onSuccess(String resString) {
                    Logger.logInfo("NovaTracking adLogEvent\n" + resString);
                    try {
                        JSONObject jObject = new JSONObject(resString);
                        int status = jObject.getInt("status");
                        // A 401 reply triggers a fresh login to replace the token, but this event
                        // is not resent.
                        if (status == 401) {
                            handler.sendEmptyMessage(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Guards every outgoing event. It needs the context and app id set by init, and when
     * checkToken is true it also needs a non-empty token, queuing a login when the token is
     * missing. Here "activity is null" means the stored context was never set.
     */
    private static boolean checkReady(boolean checkToken) {

        if (null == context) {
            Logger.logError("activity is null");
            return false;
        }

        if (TextUtils.isEmpty(appId)) {
            Logger.logError("appid is null");
            return false;
        }

        if (checkToken && TextUtils.isEmpty(token)) {
            Logger.logError("token is null");
            handler.sendEmptyMessage(0);
            return false;
        }
        return true;
    }

    /**
     * Always adds the app id and version. It adds the channel only when useCid is true, and the
     * token unless justApp is true, which login uses because it has no token yet. For example,
     * useCid false with justApp true gives exactly two headers.
     */
    private static HashMap<String, String> buildHeaders(boolean justApp) {

        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-LEYO-APP-ID", appId);
        headers.put("X-LEYO-VERSION", sdkVersion);
        if (useCid) {
            headers.put("X-LEYO-CID", channelId);
        }
        if (!justApp) {
            headers.put("X-LEYO-TOKEN", token);
        }
        return headers;
    }

    /**
     * 发送事件
     */
    public static void sendEvent(final String eventId) {
        // Uses the same gating and 401 handling as logAdEvent; the body carries only uid and
        // event_id.
        if (!checkReady(true)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", DeviceInfo.getUserId(context));
            jsonObject.put("event_id", eventId);
            HttpClient.getInstance(context).post(host + "/api/v1.Index/eventLog", jsonObject.toString(), buildHeaders(false), new HttpClient.ResponseCallback<String>() {
                @Override
                public void onFailure(String errMsg) {
                    Logger.logError("NovaTracking sendEvent\n" + errMsg);
                }

                @Override
                public void onSuccess(String resString) {
                    Logger.logInfo("NovaTracking sendEvent\n" + resString);
                    try {
                        JSONObject jObject = new JSONObject(resString);
                        int status = jObject.getInt("status");
                        if (status == 401) {
                            handler.sendEmptyMessage(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects uid, ICCID, IMSI, Android ID, IMEI, OAID, build fields and the user agent into one
     * JSON body and posts it with app-only headers. The telephony reads return empty strings when
     * they are not permitted.
     */
    private static void login() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", DeviceInfo.getUserId(context));
            jsonObject.put("iccid", DeviceInfo.getSimSerial(context));
            jsonObject.put("imsi", DeviceInfo.getImsi(context));
            jsonObject.put("androidid", DeviceInfo.getAndroidId(context));
            jsonObject.put("manufacturer", Build.MANUFACTURER);
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("sysVersion", Build.VERSION.RELEASE);
            jsonObject.put("ua", getUserAgent(context));
            jsonObject.put("imei", DeviceInfo.getImei(context));
            jsonObject.put("oaid", oaid);
            // When useCid is true, login goes to a separate path.
            loginUrl = useCid ? host + "/api/v1.index/lyLogin" : host + "/api/v1.Index/login";
            HttpClient.getInstance(context).post(loginUrl, jsonObject.toString(), buildHeaders(true), new HttpClient.ResponseCallback<String>() {
                @Override
                public void onFailure(String errMsg) {
                    Logger.logError("NovaTracking login\n" + errMsg);
                    if (loginListener != null) {
                        loginListener.onLoginFailed(errMsg);
                    }
                }

                @Override
                public void onSuccess(String resString) {
                    Logger.logInfo("NovaTracking login\n" + resString);
                    try {
                        JSONObject jObject = new JSONObject(resString);
                        int status = jObject.getInt("status");
                        // Only status 200 stores a token. Any other status passes the message
                        // field to the listener and keeps the previous token, so later events
                        // still use it.
                        if (status == 200) {
                            JSONObject data = jObject.getJSONObject("data");
                            token = data.getString("token");
                            if (loginListener != null) {
                                loginListener.onLoginSuccess();
                            }
                        } else {
                            if (loginListener != null) {
                                // If the reply has no message field, getString throws and the
                                // listener is not called.
                                loginListener.onLoginFailed(jObject.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
