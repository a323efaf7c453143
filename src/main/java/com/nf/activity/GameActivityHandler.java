/*
 * Dispatches handler messages by their what code. Matched codes start adapter initialization, late
 * initialization or refresh, log config errors, call the visibility hook, show a config ad, hand
 * push data to "nf_fcm" or pass the message to the adapter manager's message adapter. Code 6000 is
 * swallowed. Every other code goes to the message callback; codes 190000 to 199999 and 8003 are
 * also sent to an ad base chosen by the bundle's Type.
 */
package com.nf.activity;

import android.os.BaseBundle;
import android.os.Message;

import com.nf.ad.base.AdBase;
import com.nf.ad.data.AdParam;
import com.nf.adapter.AdapterBase;

import event.EventChannel;

import sdk.SdkManager;

public abstract class GameActivityHandler extends BaseActivityHandler {

    public void myHandleMessage(Message message) {
        int what = message.what;
        switch(what) {
            case 1000:
                SdkManager.getAdapterManager().initAdapters();
                break;
            case 1002:
                onVisibilityChanged(true);
                break;
            case 1003:
                onVisibilityChanged(false);
                break;
            case 1004:
                // For this code message.obj must hold an AdParam. Type 15 only logs a ShowAd
                // event, while any other type is shown through showConfigAd.
                AdParam adParam = (AdParam)message.obj;
                if (adParam.mType == 15) {
                    SdkManager.getEventBus().logEvent(EventChannel.StarFavorSplash,"ShowAd",null);

                } else {
                    if (!SdkManager.getAdManager().showConfigAd(adParam)) {
                        // A failed show calls hideSplashImageAfter(500), which does nothing here
                        // unless a subclass overrides it.
                        hideSplashImageAfter(500);
                    }
                }

                // obj is cleared before the param is recycled, so the message no longer points at
                // a recycled AdParam.
                message.obj = null;
                adParam.Recycle();

                break;
            case 1008:
                SdkManager.getConfig().findConfigErrorLog();

                break;
            case 6000:
                // consumed without forwarding to the message callback
                break;

            case 6100:
                SdkManager.getAdapterManager().initLateAdapters();
                break;
            case 6200:
                SdkManager.getAdapterManager().refreshAdapters();
                break;
            case 6401:
                AdapterBase adapterBase = SdkManager.getAdapterManager().getAdapter("nf_fcm");
                if (adapterBase != null) {
                    adapterBase.handlePushData(true);
                }

                break;
            // 6602 and 6603 go to the same message adapter and are dropped when there is none.
            case 6602:
                AdapterBase syncAdapter = SdkManager.getAdapterManager().getMessageAdapter();
                if (syncAdapter != null) {
                    syncAdapter.myHandleMessage(message);
                }
                break;

            case 6603:
                AdapterBase syncAdapter1 = SdkManager.getAdapterManager().getMessageAdapter();
                if (syncAdapter1 != null) {
                    syncAdapter1.myHandleMessage(message);
                }

                break;

            default:
                // The callback sees every unmatched code, including those that are also routed to
                // an ad base below.
                if (messageCallback != null) {
                    messageCallback.onMessage(message);
                }

                // && binds tighter than ||, so this reads (190000 <= what < 200000) or what ==
                // 8003. Example: 195000 and 8003 pass, 200000 and 8004 do not.
                if (message.what >= 190000 && message.what < 200000 || message.what == 8003) {
                    BaseBundle bundle = message.getData();
                    if (bundle != null) {
                        // getInt returns 0 when Type is absent, which falls through to "nf_ad".
                        // Example: Type 203 picks the first key, Type 205 picks "nf_ad".
                        int adType = bundle.getInt("Type");
                        AdBase adBase;
                        if (adType >= 201 && adType <= 204) {
                            adBase = SdkManager.getAdapterManager().getAdBase("nf_odeeo");
                        } else {
                            adBase = SdkManager.getAdapterManager().getAdBase("nf_ad");
                        }

                        if (adBase != null) {
                            adBase.myHandleMessage(message);
                        }
                    }
                }

                break;
        }
    }
}
