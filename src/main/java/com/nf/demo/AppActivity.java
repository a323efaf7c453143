/*
 * Main game activity that starts the SDKs around the Unity player and relays their results to
 * Unity. onCreate stores the activity in a static field, sets up Firebase, crash logging and extra
 * SDKs, then shows the splash. scheduleStartupTasks queues the remaining setup on a main-thread
 * handler with staggered delays. Payment, ad and remote-config callbacks all forward their data to
 * Unity through UnitySendMessage, and each resume is reported to the Unity object "Platform".
 */
package com.nf.demo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ads.AdManager;

import app.billing.GooglePayAdapter;
import app.callbacks.NFListCallback;
import app.firebase.FirebaseAdapter;
import app.analytics.singular.SingularAnalytics;

import ads.crashlytics.CrashlyticsLogger;

import callback.CallStatus;

import com.nf.ad.AdListener;
import com.nf.ad.data.AdInfo;
import com.nf.facebook.FacebookLogger;
import com.nf.model.NFList;
import com.nf.service.JniService;
import com.nf.util.debug.NFDebug;
import com.nf.pay.NFPayData;
import com.nf.pay.NFPayList;
import com.nf.service.UnitySendMessage;
import com.nf.splash.SplashAdMgr;
import com.snake.io.slither.merge.fun.game.R;
import com.nf.base.BaseAppActivity;
import com.unity3d.player.UnityPlayer;

import sdk.ExtraSdkManager;

import payment.PaymentCallback;

import permission.PermissionHelper;


public class AppActivity extends BaseAppActivity {

    /**
     * Holds the live activity once onCreate runs and is null until then, so the handler steps and
     * the startup log line must not run earlier.
     */
    public static AppActivity instance;
    // Delayed startup steps: 1 Facebook, 3 payment, 4 ads, 5 Singular
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    FacebookLogger.init(instance);
                    break;
                case 3:
                    initPayment();
                    break;
                case 4:
                    initAds();
                    break;
                case 5:
                    SingularAnalytics.Init();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The callback is registered before GooglePayAdapter.Init, so results produced during
     * initialization already have a receiver. Product lists, purchases and re-checked purchases
     * each go to their own Unity message.
     */
    private void initPayment() {
        GooglePayAdapter.setCallback(new PaymentCallback() {
            @Override
            public void onProductList(NFPayList payList) {
                UnitySendMessage.sendPaymentDataList(payList);
            }

            @Override
            public void onPurchase(NFPayData data) {
                UnitySendMessage.sendPaymentReturnData(data);
            }

            @Override
            public void onPurchaseUpdate(NFPayData data) {
                UnitySendMessage.sendRecheckReturnData(data);
            }
        });
        GooglePayAdapter.Init();
    }

    /**
     * Same order as payment: the listener is set first, then AdManager.init gets the stored
     * activity.
     */
    private void initAds() {
        AdManager.setAdListener(new AdListener() {
            @Override
            public void AdStatusListen(AdInfo info) {
                // The try keeps an exception from the Unity forwarding or the splash manager
                // inside the listener; it is logged with the original exception as the cause.
                try {
                    UnitySendMessage.sendAdStatus(info);

                    // Only types 3 and 4 drive the splash loaded flag: a show sets it and a close
                    // clears it. Other statuses are forwarded to Unity only.
                    if (info.mType == 4 || info.mType == 3) {
                        if (CallStatus.CALL_AD_SHOW.getCode() == info.mStatus) {
                            SplashAdMgr.getInstance().setAdLoaded(true);
                        }
                        if (CallStatus.CALL_CLOSE.getCode() == info.mStatus) {
                            SplashAdMgr.getInstance().setAdLoaded(false);
                        }
                    }
                } catch (Exception exception) {
                    NFDebug.LogE("nf_common", new Exception("AdStatusListen=" + exception.getMessage(), exception));
                }
            }

            @Override
            public void OnVideoAdReward(AdInfo info) {
                UnitySendMessage.OnVideoAdReward(info);
            }
        });
        AdManager.init(instance);
    }

    /**
     * Initializes SplashAdMgr with no argument and reports "ShowSplashStatus" as "false" to the
     * native delegate; onCreate calls it last, after the SDK setup.
     */
    protected void showSplash() {
        SplashAdMgr.Init(null);
        JniService.getDelegate().customMethod("ShowSplashStatus", "false");
    }

    @Override
    public void scheduleStartupTasks() {
        super.scheduleStartupTasks();

        // Dereferences instance, so this must run after onCreate has stored it, or it throws
        // NullPointerException.
        NFDebug.LogD("nf_common", "m_Activity:" + instance.toString());

        // The delays set the run order: payment at 200 ms, ads at 400 ms, Facebook at 600 ms and
        // Singular at 1000 ms, so payment and ads start before Facebook logging.
        handler.sendEmptyMessageDelayed(1, 600);
        handler.sendEmptyMessageDelayed(2, 200);
        handler.sendEmptyMessageDelayed(3, 200);
        handler.sendEmptyMessageDelayed(4, 400);
        handler.sendEmptyMessageDelayed(5, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first: CrashlyticsLogger, ExtraSdkManager and the delayed handler steps all read this
        // static field.
        instance = this;

        // FirebaseAdapter goes first so FirebaseApp is initialized before CrashlyticsLogger asks for
        // FirebaseCrashlytics.
        FirebaseAdapter.init(R.xml.remote_config_defaults, new NFListCallback() {
            @Override
            public void onList(NFList configList) {
                UnitySendMessage.sendRemoteConfigData(configList);
            }
        });

        CrashlyticsLogger.Init(false);
        ExtraSdkManager.getInstance().Init(instance);
        showSplash();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to PermissionHelper; super is not called.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, the first one included, with an empty argument.
        UnityPlayer.UnitySendMessage("Platform", "OnResume", "");
    }

    @Override
    public String getEncodedString() {
        return "6BA4B6392FD0E63F2480050CDAF15010658AB1008F024173D56E45D5BF79C305D4E8C471DE3452E0";
    }
}
