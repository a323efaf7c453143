/*
 * Unity-hosting activity that adds clipboard access, a foreground flag that notifies Unity when
 * the app returns, and payment calls forwarded to the SDK's pay adapter. onCreate stores the
 * application context in a static field that the clipboard copy depends on, then initialises the
 * JNI service with this activity.
 */
package com.nf.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import app.billing.PayAdapterBase;

import com.nf.service.JniService;
import com.nf.util.debug.NFDebug;
import com.unity3d.player.UnityPlayer;

import sdk.SdkManager;

public class BaseAppActivity extends UnityPlayerActivity {

    public static Context m_instance;

    private ClipboardManager clipboardManager;

    public int isForeground = -1;  // 0:后台，1:前台


  /**
   * Requires onCreate to have set m_instance first; the clipboard manager fetched here is kept for
   * getTextFromClipboard.
   */
  public void copyTextToClipboard(String content) throws Exception {
        // A thread with no Looper gets one prepared before the clipboard service is fetched.
        if (Looper.myLooper() == null)
        {
            Looper.prepare();
        }
        clipboardManager = (ClipboardManager)m_instance.getSystemService(Context.CLIPBOARD_SERVICE);
        //创建一个text类型的ClipData
        ClipData clipData = ClipData.newPlainText("data", content);
        //将ClipData内容放到系统剪贴板里。
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * Returns the literal string "null" when no copy has run yet, the clipboard is empty or its
     * clip is not plain text; only item 0 is read.
     */
    public String getTextFromClipboard() {
        //如果clipboardManager不为空，且剪贴板中有text文本，则进行剪贴板内容的获取
        if (null != clipboardManager && clipboardManager.hasPrimaryClip() &&
                clipboardManager.getPrimaryClipDescription().hasMimeType("text/plain")) {
            ClipData data = clipboardManager.getPrimaryClip();
            //获得data中指定item的内容
            ClipData.Item item = data.getItemAt(0);
            return  item.getText().toString();
        }
        return "null";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_instance = getApplicationContext();

        JniService.init(this);
    }

    public void initSdk() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        NFDebug.LogI(">>>>>>>>>>>>>>>>>>>>>>>>>>onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        NFDebug.LogI(">>>>>>>>>>>>>>>>>>>>>>>>>>onResume");

        // Unity's Platform object gets EnterForeground only on the 0 to 1 transition; onStop sets
        // 0 only from 1, so the starting -1 matches neither check.
        if (isForeground == 0)
        {
            isForeground = 1;
            UnityPlayer.UnitySendMessage("Platform", "EnterForeground", "");
        }

    }

    @Override
    public void onStop() {
        NFDebug.LogI(">>>>>>>>>>>>>>>>>>>>>>>>>>onStop");
        super.onStop();
        if (isForeground == 1)
        {
            isForeground = 0;
        }
    }
    public void hideLogo()
    {

    }
    public void initAdSdk()
    {

    }

    public void subscribeState(String idString) {
        NFDebug.LogI("[WY]---检查一次订阅状态");
        PayAdapterBase payAdapter = SdkManager.getAdapterManager().getPayAdapter();
        if (payAdapter != null) {
            payAdapter.checkSubscriptions();
        }
    }

    /**
     * Only payId reaches the adapter; payType is only logged, and nothing happens when no pay
     * adapter is registered.
     */
    public void toPay(int payId, int payType) {
        NFDebug.LogI("[WY]---调用了支付函数，payId:" + payId + "，payType:" + payType);
        PayAdapterBase payAdapter = SdkManager.getAdapterManager().getPayAdapter();
        if (payAdapter != null) {
            payAdapter.pay(payId);
        }
    }
}
