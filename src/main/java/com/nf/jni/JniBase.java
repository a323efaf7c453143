/*
 * Supplies no-op defaults for calls between native code and the app, plus a static slot holding
 * the current delegate; setDelegate fills it and getDelegate returns it, null until set.
 */
package com.nf.jni;

import androidx.annotation.Keep;

import com.nf.util.NFBundle;

import app.billing.PayInfo;

public class JniBase
{
    static JniBase m_delegate = null;
    public boolean IsShowAdCustomize = false;

    public void customMethod(String methodName, String param) {}

    public void customMethod(String methodName, String param1, String param2) {}

    /**
     * String-returning defaults give an empty string rather than null.
     */
    public String customMethodByString(String methodName, String param) { return ""; }

    public String customMethodByString(String methodName, String param1, String param2) {return "";}

    public void showAD(int type, String orientation, int direction, int id) {}

    public void showAD(int type, String orientation) {}

    public void closeAD(int type) {}

    public void toPay(PayInfo payInfo) {}

    public void toPay(int goodsId, int storeType) {}

    public void InitSdk(int gameID) {}

    public void onEventCount(String eventName, NFBundle bundle) {}

    public void UnitySendMessage(String nativeMethod, String gameMethod, String msg) {}

    public String getLeaderBoardId(int platformId) {return "";}

    public static JniBase getDelegate()
    {
        return m_delegate;
    }

    @Keep
    public void setDelegate(JniBase delegate)
    {
        m_delegate = delegate;
    }
}
