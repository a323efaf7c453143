/*
 * Forwards in-app events, purchases and ad revenue to the Adjust SDK. Incoming NFEvent messages
 * are routed by mType in onEvent, which reads extra data from an AdParamWrapper in slot 0 and maps
 * tokens through resolveToken before calling one of the track methods. getEvent answers the
 * "GetAdId" query with Adjust's ad id. Every track method builds one AdjustEvent from a token and
 * sends nothing when StringUtil.isEmpty reports that token empty. Revenue is sent only when it is
 * positive and a currency code is given.
 */
package com.nf.adjust;

import common.core.base.AdBaseManager;
import common.core.util.AdParamWrapper;
import common.core.util.LogUtil;
import common.core.util.StringUtil;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.nf.event.NFEvent;

import java.util.HashMap;
import java.util.Map;

public class AdjustManager extends AdBaseManager{

    public AdjustManager() {
        LogVersionName("nf_adjust_lib", "com.nf.adjust.BuildConfig");
    }

    public static Map<String,String> paramMap = new HashMap<>();

    /**
     * Answers query-style events: only the "GetAdId" type yields a value, taken from getAdId; any
     * other type, or a null event, returns null.
     */
    private Object getEvent(NFEvent e){
        if (e != null) {
            if (e.mType.equals("GetAdId")) {
                return getAdId();
            }
        }

        return null;
    }

    /**
     * Maps a token key through mParaObject. With no mParaObject the result is an empty string,
     * which is then handed to the track methods' StringUtil.isEmpty check.
     */
    private String resolveToken(String token){
        if(mParaObject != null){
            return mParaObject.R(token);
        }
        return "";
    }




    private void onEvent(NFEvent e){
        if (e != null) {
            try {
                // Cases that return skip the single-value fallback after the switch. Pay and
                // LogEvent_HP break instead and can also reach it, as can any unlisted type.
                switch (e.mType) {
                    case "":
                        trackEvent(e.getString());
                        // falls through: the resolved token is sent as well
                    case "mapKey":
                        trackEvent(resolveToken(e.getString()));
                        return;
                    // This type sends nothing and, by returning, also bypasses the fallback below.
                    case "LogEvent_NFBundle":
                        return;
                    case "Revenue" : {
                        // Slot 0 must hold an AdParamWrapper. Any other object throws
                        // ClassCastException, which is caught below, so nothing is sent.
                        AdParamWrapper pw = (AdParamWrapper) e.getObject(0);
                        String token = resolveToken(pw.getParams().getString("token"));
                        double revenue = pw.getParams().getDouble("revenue");
                        String iso = pw.getParams().getString("iso");
                        String sdk = pw.getParams().getString("sdk");
                        String adNetwork = pw.getParams().getString("ad_network");
                        String adType = pw.getParams().getString("ad_type");
                        // A non-empty sdk selects the ad-attributed variant. Example: sdk "x"
                        // sends the revenue plus sdk, ad_network and ad_type callback parameters,
                        // while a null or empty sdk sends the revenue alone.
                        if (sdk != null && !sdk.isEmpty()) {
                            trackRevenueWithAd(token, revenue, iso, sdk, adNetwork, adType);
                        } else {
                            trackRevenue(token, revenue, iso);
                        }
                    }
                    return;
                    case "Pay":
                    {
                        AdParamWrapper pw = (AdParamWrapper) e.getObject(0);
                        String token = resolveToken(pw.getParams().getString("token"));
                        String orderId = pw.getParams().getString("orderId");
                        trackPayEvent(token, orderId);
                        // Two events go out: the pay event built from the wrapper, then a valued
                        // event whose token, name and value are strings 0 to 2 of the NFEvent
                        // itself.
                        trackEventWithValue(e.getString(0), e.getString(1), e.getString(2));
                    }
                    break;
                    case "LogEvent_HP":
                    trackEventWithValue(e.getString(0), e.getString(1), e.getString(2));
                    break;

                }

                // Reached only after a break or an unmatched type. An event carrying exactly one
                // value is then also tracked with getString() used directly as the token, without
                // resolveToken.
                if (e.getCount() == 1) {
                    trackEvent(e.getString());
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }





    @Override
    public String getAdId() {
        return Adjust.getAdid();
    }

    public void trackEvent(String eventToken) {
        if(!StringUtil.isEmpty(eventToken)) {
            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * Callback parameters are attached only when eventValue is non-empty; otherwise the bare token
     * event is sent and eventName is not used.
     */
    public void trackEventWithValue(String eventToken,String eventName, String eventValue) {
        if(!StringUtil.isEmpty(eventToken)) {
            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            if(!StringUtil.isEmpty(eventValue)) {
                LogUtil.logDebug("nf_adjust_lib",eventValue);
                adjustEvent.addCallbackParameter("event_name",eventName);
                adjustEvent.addCallbackParameter("event_value",eventValue);
            }
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * 订单完成支付后上报
     *
     * @param token 第三方后台上的订单过程中表身份识别码
     * @param transId 订单号
     */
    public void trackPayEvent(String token,String transId) {
        // Both the token and the order id are required; if either is empty, no event is sent.
        if(!StringUtil.isEmpty(token) && !StringUtil.isEmpty(transId)) {
            LogUtil.logDebug("nf_adjust_lib", " onPayEvent:" + token + " / " + transId);
            AdjustEvent adjustEvent = new AdjustEvent(token);
            adjustEvent.addCallbackParameter("trans_id", transId);
            Adjust.trackEvent(adjustEvent);
        }
    }


    public void trackRevenue(String token,double revenue, String iso) {
        // Example: revenue 0.99 with iso "USD" is sent. Revenue 0 or below, or a null iso, sends
        // nothing; an empty iso string still passes this check.
        if(!StringUtil.isEmpty(token) && revenue > 0 && iso != null) {
            LogUtil.logDebug("nf_adjust_lib", "RevenueEvent:" + token + " / " + iso);
            AdjustEvent adjustEvent = new AdjustEvent(token);
            adjustEvent.setRevenue(revenue, iso);
            Adjust.trackEvent(adjustEvent);
        }
    }

    public void trackRevenueWithAd(String token,double revenue, String iso, String sdk, String adNetwork, String adType) {
        // Same gates as trackRevenue. The three ad fields are attached as callback parameters
        // without checks of their own.
        if(!StringUtil.isEmpty(token) && revenue > 0 && iso != null) {
            LogUtil.logDebug("nf_adjust_lib", "RevenueEvent:" + token + " / " + iso);
            AdjustEvent adjustEvent = new AdjustEvent(token);
            adjustEvent.setRevenue(revenue, iso);
            adjustEvent.addCallbackParameter("sdk", sdk);
            adjustEvent.addCallbackParameter("ad_network", adNetwork);
            adjustEvent.addCallbackParameter("ad_type", adType);
            Adjust.trackEvent(adjustEvent);
        }
    }
}
