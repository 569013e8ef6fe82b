/*
 * Static entry points for the host app. Each one logs its arguments under the system.out tag and
 * forwards them unchanged to the TrackingManager singleton, which hands them to TrackingService.
 */
package com.vellalia.sdk.tracking;

import android.app.Activity;
import android.util.Log;

public class SdkUtil {
    private static String logTag = "system.out";

    public static void logAdEvent(final String adId, final String adtype,final String ecpm,final int type) {
        Log.i(logTag, "------->>>>>>>>SDKUtil adLogEvent...........ad_id: " + adId + " ,source_id"+adtype+" ,ecpm"+ecpm+" ,status"+type);
        TrackingManager.getInstance().logAdEvent(adId,adtype,ecpm,type);
    }

    /**
     * Must run before logAdEvent or sendEvent. Those calls are dropped until a login has produced
     * a token.
     */
    public static void initSdk(Activity activity, String appId, String channelId, boolean promotion,boolean enabledLog) {
        Log.i(logTag, "------->>>>>>>>SDKUtil initSDK...........appid: " + appId +" ,channel: "  +channelId);
        TrackingManager.getInstance().init(activity, appId, channelId, promotion,enabledLog);
    }

    public static void sendEvent(String eventId) {
        Log.i(logTag, "------->>>>>>>>SDKUtil sendEvent...........event_id: " + eventId);
        TrackingManager.getInstance().sendEvent(eventId);
    }

}
