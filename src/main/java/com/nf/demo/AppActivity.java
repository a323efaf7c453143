package com.nf.demo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ads.AdManager;

import com.nf.ad.AdInfo;
import com.nf.ad.AdListener;
import com.nf.facebook.FacebookLogger;
import com.nf.firebase.FBCrashlytics;
import com.nf.firebase.FirebaseManager;
import com.nf.jni.JniService;
import com.nf.notification.NFNotification;
import com.nf.pay.GooglePayService;
import com.nf.pay.NFPayData;
import com.nf.pay.NFPayList;
import com.nf.service.UnitySendMessage;
import com.nf.singular.SingularMgr;
import com.nf.splash.NFSplashAd;
import com.snake.io.slither.merge.fun.game.R;
import com.unity3d.player.UnityPlayer;

import sdk.ExtraSdkManager;

import base.BaseActivity;

import callback.RemoteConfigCallback;

import remoteconfig.ConfigResult;
import remoteconfig.ConfigValue;

import payment.PaymentCallback;

import permission.PermissionHelper;

import util.Logger;

public class AppActivity extends BaseActivity {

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
                    SingularMgr.init(instance);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The callback is set before init so product and purchase results arriving during init still
     * reach Unity.
     */
    private void initPayment() {
        GooglePayService.setCallback(new PaymentCallback() {
            @Override
            public void onProductList(NFPayList nf_iap) {
                UnitySendMessage.sendProductList(nf_iap);
            }

            @Override
            public void onPurchase(NFPayData data) {
                UnitySendMessage.sendPurchase(data);
            }

            @Override
            public void onPurchaseUpdate(NFPayData data) {
                UnitySendMessage.sendPurchaseUpdate(data);
            }
        });
        GooglePayService.init(this);
    }

    /**
     * The listener is set before AdManager.init so status events raised during init are not lost.
     */
    private void initAds() {
        AdManager.setAdListener(new AdListener() {
            @Override
            public void AdStatusListen(AdInfo info) {
                try {
                    UnitySendMessage.sendAdStatus(info);

                    // Only types 3 and 4 drive the splash loaded flag: status 8 sets it and status
                    // 15 clears it. Other statuses are forwarded to Unity only.
                    if (info.mType == 4 || info.mType == 3) {
                        if (8 == info.mStatus) {
                            NFSplashAd.getInstance().setAdLoaded(true);
                        }
                        if (15 == info.mStatus) {
                            NFSplashAd.getInstance().setAdLoaded(false);
                        }
                    }
                } catch (Exception exception) {
                    NFNotification.PushData("postCatchedException", "customize", "AdStatusListen=" + exception.getMessage());
                }
            }

            @Override
            public void OnVideoAdReward(AdInfo info) {
                UnitySendMessage.OnVideoAdReward(info);
            }
        });
        AdManager.init(instance);
    }

    private void showSplash() {
        NFSplashAd.show(this, null);
        JniService.customMethod("ShowSplashStatus", "false");
    }

    @Override
    public void scheduleStartupTasks() {
        super.scheduleStartupTasks();

        // instance must already be set by onCreate; the handler cases also pass it on, so a null
        // here would fail.
        Logger.log("m_Activity:" + instance.toString());

        // Same-delay messages run in send order on the main looper, so what 2 and payment (3) go
        // at 200 ms, then ads at 400, Facebook at 600 and Singular at 1000.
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
        // Set first: FBCrashlytics, ExtraSdkManager and the delayed handler steps all read this
        // static field.
        instance = this;

        // FirebaseManager goes first so FirebaseApp is initialized before FBCrashlytics asks for
        // FirebaseCrashlytics.
        FirebaseManager.init(this, R.xml.remote_config_defaults, new RemoteConfigCallback() {
            @Override
            public void onConfigResult(ConfigResult<ConfigValue> nf_config_result) {
                UnitySendMessage.sendRemoteConfig(nf_config_result);
            }
        });

        FBCrashlytics.init(instance, false);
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
        // Permission results go only to PermissionHelper.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifies the Unity object "Platform" with an empty argument on every resume.
        UnityPlayer.UnitySendMessage("Platform", "OnResume", "");
    }

    @Override
    public String getEncodedString() {
        return "6BA4B6392FD0E63F2480050CDAF15010658AB1008F024173D56E45D5BF79C305D4E8C471DE3452E0";
    }
}
