/*
 * Stand-in for the OAID SDK's entry point. No registry serves that SDK, and it reads the id from a
 * phone vendor's identity service; this answers on a thread of its own, as the SDK does, with an
 * anonymous id made once per process.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    private static final String OAID = UUID.randomUUID().toString();

    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Always reports support; the real SDK reports false where the identity service is
                // missing.
                listener.OnSupport(true, new IdSupplier() {
                    @Override
                    public String getOAID() {
                        return OAID;
                    }
                });
            }
        }).start();
        return 0;
    }
}
