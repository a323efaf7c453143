/*
 * Forwards native events to the Unity side through UnityPlayer.UnitySendMessage. Each helper
 * targets the fixed Unity object in unityObjectName and a fixed handler method, except
 * sendMessage, which lets the caller choose both. Payloads are either fastjson2 JSON of the given
 * model or a string passed through unchanged.
 */
package com.nf.service;

import com.alibaba.fastjson2.JSON;
import com.nf.ad.data.AdInfo;
import com.nf.model.NFList;
import com.nf.pay.NFPayData;
import com.nf.pay.NFPayList;
import com.unity3d.player.UnityPlayer;

public class UnitySendMessage {
    /**
     * Name of the Unity scene object that receives every message from these helpers except
     * sendMessage.
     */
    private static String unityObjectName = "Platform";

    public static void sendRemoteConfigData(NFList list) {
        // A null list sends an empty string; otherwise the list's own toString output is sent, not
        // fastjson2 output.
        String json = "";
        if(list != null)
            json = list.toString();
        UnityPlayer.UnitySendMessage(unityObjectName, "FireBaseRemoteConfigData", json);
    }

    public static void sendPaymentDataList(NFPayList list) {
        String json = JSON.toJSONString(list);
        UnityPlayer.UnitySendMessage(unityObjectName, "PaymentDataList", json);
    }

    public static void sendPaymentReturnData(NFPayData data) {
        String json = JSON.toJSONString(data);
        UnityPlayer.UnitySendMessage(unityObjectName, "PaymentReturnData", json);
    }

    /**
     * Shares the PaymentReturnData handler with sendPaymentReturnData, so that one Unity method
     * receives either serialized NFPayData or this raw string.
     */
    public static void sendPaymentReturnString(String data) {
        UnityPlayer.UnitySendMessage(unityObjectName, "PaymentReturnData", data);
    }

    public static void sendRecheckReturnData(NFPayData data) {
        String json = JSON.toJSONString(data);
        UnityPlayer.UnitySendMessage(unityObjectName, "RecheckReturnData", json);
    }

    public static void sendMessage(String object, String name, String data) {
        UnityPlayer.UnitySendMessage(object, name, data);
    }

    public static void EnterForeground(String data) {
        UnityPlayer.UnitySendMessage(unityObjectName, "EnterForeground", data);
    }

    public static void LoginData(String data) {
        UnityPlayer.UnitySendMessage(unityObjectName, "LoginData", data);
    }

    public static void sendAdStatus(AdInfo ad) {
        String data = JSON.toJSONString(ad);
        UnityPlayer.UnitySendMessage(unityObjectName, "AdStatusListen", data);
    }

    public static void OnVideoAdReward(AdInfo ad) {
        String data = JSON.toJSONString(ad);
        UnityPlayer.UnitySendMessage(unityObjectName, "OnVideoAdReward", data);
    }
    
    public static void PermissionsFinish(String data) {
        UnityPlayer.UnitySendMessage(unityObjectName, "PermissionsFinish", data);
    }
}
