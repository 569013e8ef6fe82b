/*
 * Singleton facade that sets the logging switch and delegates init, events and ad logs to
 * TrackingService's static methods. It keeps no state of its own.
 */
package com.vellalia.sdk.tracking;

import android.app.Activity;

import com.vellalia.sdk.core.util.Logger;

public class TrackingManager {

    public static TrackingManager instance;

    public static TrackingManager getInstance() {
        if (instance == null) {
            synchronized (TrackingManager.class) {
                instance = new TrackingManager();
            }
        }
        return instance;
    }

    public void init(Activity activity, String appId, String channelId, boolean promotionChannel, boolean enabledLog) {

        // Logging is switched on or off before TrackingService.init runs, so the init's own error
        // and info messages already follow the chosen setting.
        Logger.setEnabled(enabledLog);

        TrackingService.init(activity, appId, channelId, promotionChannel);
    }

    public void sendEvent(String eventId) {
        TrackingService.sendEvent(eventId);
    }

    public void logAdEvent(String adId, String adtype, String ecpm, int type) {
        TrackingService.logAdEvent(adId,adtype,ecpm,type);
    }
}
