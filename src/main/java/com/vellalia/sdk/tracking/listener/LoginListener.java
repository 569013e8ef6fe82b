/*
 * Two outcomes: success carries nothing, and failure carries a text reason.
 */
package com.vellalia.sdk.tracking.listener;

/**
 * Set by the host app with TrackingService.setLoginListener; told the result of each login.
 */
public interface LoginListener {

    void onLoginSuccess();

    void onLoginFailed(String errMsg);
}
