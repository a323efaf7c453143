/*
 * Keeps a map of ad unit objects keyed "type_idx", builds them by reflection from the JSON config
 * in creatorAd, and drives them through Handler messages. sendMessageDelayed packs a map key and
 * action name into a pooled Bundle, and myHandleMessage reads them back, dispatches to the
 * matching ad, then recycles the Bundle. Lookups by type fall back to fixed default slots, and
 * until initNewObjEnd runs, missed lookups record the requested scene so the first native or
 * banner ad can be shown once objects exist. Lifecycle calls fan out to every registered ad, and
 * revenue reports go to a Singular adapter and the event bus.
 */
package com.nf.ad.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.nf.ad.AdListener;
import com.nf.ad.AdsStatus;
import com.nf.ad.data.AdInfo;
import com.nf.ad.data.AdRevenueData;
import com.nf.ad.data.NFAdParamUnit;
import com.nf.ad.data.NFAdSceneParam;
import com.nf.util.debug.NFDebug;

import callback.CallStatus;
import eb.AdKeys;

import sdk.SdkManager;

import util.ChannelUtil;
import util.BundlePool;

import event.EventChannel;

import app.analytics.base.SingularAdapter;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class AdBase extends AdSimpleBase {
    /**
     * Keys come from getAdKey, so type 3 index 1 is stored as "3_1". The map is created in init()
     * and filled by creatorAd; it is null before init, which is why getAdObj(String) checks for
     * null.
     */
    protected Map<String, AdInterface> mAdMap;

    /**
     * Once this is true, addFirstShowScene stops recording scenes for missed lookups.
     */
    private boolean isNewObjEnd = false;

    /** 首个展示的广告位 */
    protected Map<String, String> mFirstShowScene;

    protected boolean mIsDebug = false;

    protected String mTagName = "nf_ad";
    /** 是否是低端机 */
    protected boolean mIsLowEndDevice = false;

    protected boolean mIsAmazon = false;

    protected AdListener mListener;

    @Override
    protected void init() {
        // The guard keeps a second init call from replacing the maps and losing ads already
        // registered.
        if (isInit) {
            return;
        }
        isInit = true;
        mAdMap = new HashMap<>();
        mFirstShowScene = new HashMap<>();
    }

    @Override
    protected void initActivity() {
        // init() runs first so the maps exist before scene data is loaded.
        init();
        SdkManager.getAdManager().setAdSceneData();
        if (NFDebug.IsDebug()) {
            NFDebug.LogD(mTagName, "Init()=> admob id:", ChannelUtil.getMetaData("com.google.android.gms.ads.APPLICATION_ID"));
        }
    }

    protected void init(Activity activity, boolean isDebug) {};

    /** 处理广告消息 */
    @Override
    public void myHandleMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle != null) {
            int what = msg.what;
            // A message whose what is 8003 calls initMain instead of dispatching an action. Every
            // other message is routed by the action name in its Bundle, not by its what value.
            if (what == 8003) {
                initMain();
            } else {
                String action = bundle.getString(AdKeys.ACTION_NAME);
                String mapKey = bundle.getString(AdKeys.MAP_KEY);
                AdInterface obj = getAdObj(mapKey);
                if (obj != null && action != null) {
                    switch (action) {
                        case "Init":
                            obj.initAd();
                            break;
                        case "CloseTip":
                            obj.OnAdShowFailed();
                            break;
                        case "Load":
                            // A Load for an ad that has not finished initializing is logged as an
                            // error and dropped, not queued.
                            if (obj.mIsInit) {
                                obj.loadAd();
                            } else {
                                NFDebug.LogE("nf_ad", new Exception(obj.mMapKey + " Not initialized yet"));
                            }
                            break;
                        case "Status":
                            obj.setAdStatus(AdsStatus.Ad_None);
                            break;
                        case "CheckStatus":
                            obj.CheckStatus();
                            break;
                    }
                }
            }
            // The pooled Bundle is returned here even when no ad matches or the action is unknown,
            // so it must not be used after the message is handled.
            BundlePool.recycle(bundle);
        }
    }

    /** 获取当前场景数据 */
    public String getPlaceScene(String scene) {
        NFAdSceneParam sceneParam = SdkManager.getAdManager().getParamIdx(scene);
        // An unknown scene yields "" rather than null.
        if (sceneParam == null) {
            NFDebug.LogE(mTagName, "GetPlaceScene()=> scene id " + scene + " is null");
            return "";
        }

        return sceneParam.Value;
    }

    /** 获取当前场景id */
    public int getPlaceIdx(String scene) {
        // A null or unknown scene falls back to index 1.
        if (scene == null) {
            return 1;
        }

        NFAdSceneParam sceneParam = SdkManager.getAdManager().getParamIdx(scene);
        if (sceneParam == null) {
            NFDebug.LogW(mTagName,
                "GetPlaceIdx()=> AdBase GetPlaceIdx scene id ", scene, " is null , return default 1");
            return 1;
        }
        return sceneParam.Idx;
    }

    protected AdInterface getAdObj(int type, int idx, String site) {
        String adKey = getAdKey(type, idx);

        AdInterface adObj = getAdObj(adKey);

        // The miss is recorded under the key asked for, so a request for "8_1" is remembered even
        // when the fallback returns "2_1". The recursive fallback call records "3_1" or "2_1" too
        // if those are also missing.
        if (adObj == null) {
            addFirstShowScene(adKey, site);
        }

        if (adObj == null) {
            // This overload falls back only for types 14 and 8. Unlike the boolean overload, it
            // has no fallback for 16 or 17.
            if (type == 14) {
                adObj = getAdObj(3, 1, site);
            } else if (type == 8) {
                adObj = getAdObj(2, 1, site);
            }
        }

        return adObj;
    }

    /** 重写 InitMain 方法 */
    protected void initMain() {}

    protected String getAdKey(int type, int idx) {
        // For example, type 14 index 2 gives "14_2".
        return type + "_" + idx;
    }

    protected AdInterface getAdObj(int type, int idx) {
        return getAdObj(type, idx, true);
    }

    /** 找不到指定广告时,按类型回退到默认广告位 */
    protected AdInterface getAdObj(int type, int idx, boolean useFallback) {
        AdInterface adObj = getAdObj(getAdKey(type, idx));
        // The fallback always uses index 1, whatever index was requested. Fallback targets 1, 2
        // and 3 have no fallback of their own, so the chain ends after one step.
        if (adObj == null && useFallback) {
            if (type == 16) {
                NFDebug.LogD(mTagName, "GetAdObj()=>", NFDebug.LogAdType(type), " to Banner_Bottom");
                adObj = getAdObj(2, 1);
            } else if (type == 17) {
                NFDebug.LogD(mTagName, "GetAdObj()=>", NFDebug.LogAdType(type), " to Banner_Bottom");
                adObj = getAdObj(1, 1);
            } else if (type == 8) {
                NFDebug.LogD(mTagName, "GetAdObj()=>", NFDebug.LogAdType(type), " to Banner_Bottom");
                adObj = getAdObj(2, 1);
            } else if (type == 14) {
                NFDebug.LogD(mTagName, "GetAdObj()=>", NFDebug.LogAdType(type), " to Interstitial");
                adObj = getAdObj(3, 1);
            }
        }
        return adObj;
    }

    public void changeScene(AdInterface ai) {
        // Only a type 8 ad that has not loaded is affected. If "2_1" is loaded, the type 8 ad is
        // marked closed and "2_1" is shown at the type 8 ad's placement id.
        if (ai != null && ai.mType == 8) {
            if (!ai.mIsLoaded) {
                AdInterface ad = getAdObj(2, 1);
                if (ad != null && ad.mIsLoaded) {
                    ai.mAdStatus = AdsStatus.Ad_Close;
                    NFDebug.LogW(mTagName, "ChangeScene()=> Banner_Native change Banner_Bottom");
                    ad.showAd(ai.mPlaceId);
                }
            }
        }
    }

    /**
     *
     * @param scene 场景id
     * @param adClass 广告类
     * @param type 广告类型
     */
    public <T extends AdInterface> void creatorAd(String scene, Class<T> adClass, int type) {
        // An empty scene2 means no secondary parameters are attached.
        creatorAd(scene, "", adClass, type);
    }

    public <T extends AdInterface> void creatorAd(String scene, String scene2, Class<T> adClass, int type) {
        try {
            if (mParaObject != null) {
                JSONObject sceneConfig = mParaObject.getJSONObject(scene);

                JSONObject sceneConfig2 = null;
                JSONArray array2 = null;
                // The second scene is optional, and its AD_LIST entries pair with the first
                // scene's entries by position.
                if (!scene2.isEmpty()) {
                    sceneConfig2 = mParaObject.getJSONObject(scene2);
                    if (sceneConfig2 != null) {
                        array2 = sceneConfig2.getJSONArray(AdKeys.AD_LIST);
                    }
                }

                if (sceneConfig != null) {
                    JSONArray array = sceneConfig.getJSONArray(AdKeys.AD_LIST);

                    // Each entry becomes one ad with index i+1, so the first entry is "type_1". An
                    // entry replaces any ad already stored under the same key.
                    for (int i = 0; i < array.size(); i++) {
                        NFAdParamUnit adData = array.getObject(i, NFAdParamUnit.class);

                        // adClass needs a public (Activity, NFAdParamUnit, int) constructor. If it
                        // is missing, the exception reaches the catch on the first entry, and no
                        // entry of this call is registered.
                        Constructor<T> constructor =
                                adClass.getConstructor(Activity.class, NFAdParamUnit.class, int.class);
                        AdInterface ad = constructor.newInstance(getActivity(), adData, type);

                        ad.SetIdx(i + 1);
                        // AUTO_INIT is read once per scene, so every ad from this list gets the
                        // same value. initSubSdk initializes only those with 1.
                        ad.AutoInit = sceneConfig.getIntValue(AdKeys.AUTO_INIT);
                        String adKey = getAdKey(type, ad.mIdx);
                        ad.SetMapKey(adKey);
                        mAdMap.put(adKey, ad);
                        // A secondary parameter set is attached only when array2 has an entry at
                        // the same position.
                        if (sceneConfig2 != null && array2 != null && i < array2.size()) {
                            ad.mParamAd2 = array2.getObject(i, NFAdParamUnit.class);
                        }
                        NFDebug.LogD(mTagName,
                            "CreatorAd()=> ", NFDebug.LogAdType(ad.mType), ": value:", adData.Value, ": otherValue:", adData.OtherValue);
                    }
                } else {
                    NFDebug.LogW(mTagName, "CreatorAd()=> ", NFDebug.LogAdType(type), " is not creator, param id is null");
                }
            } else {
                NFDebug.LogE(mTagName, new Exception("CreatorAd  mParaObject id is null"));
            }
        } catch (Exception e) {
            NFDebug.LogE(mTagName, e);
        }
    }

    /** 展示广告信息 */
    public void showAdInspector() {}

    /** 是否展示广告 */
    public boolean isShowAds() {
        return false;
    }

    /** 初始化子类 SDK */
    protected void initSubSdk() {
        NFDebug.LogD(mTagName, "InitSubSdK()=> Start the initial scene SDK.");

        for (Map.Entry<String, AdInterface> item : mAdMap.entrySet()) {
            String key = item.getKey();
            AdInterface obj = item.getValue();
            if (obj.AutoInit == 1) {
                // Delay is in seconds and is cast to long before scaling; a Delay of 3 schedules
                // Init after 3000 ms.
                sendMessageDelayed(key, "Init", obj.mType, ((long)obj.mParamAd.Delay) * 1000);
            }
        }

        // The flag is set once the Init messages are scheduled, before they have run.
        SdkManager.getAdManager().setSubSdkInit(true);
    }

    protected void initNewObjEnd() {
        // This is set first so no further lookups are recorded while the first ad is chosen.
        isNewObjEnd = true;
        // 自动展示首个广告
        if (!checkFirstAdInterface("8_1")) {
            checkFirstAdInterface("2_1");
        }

        // After the map is dropped, checkFirstAdInterface and addFirstShowScene do nothing.
        if (mFirstShowScene != null) {
            mFirstShowScene.clear();
            mFirstShowScene = null;
        }
    }

    public void sendMessageDelayed(String mapKey, String actionName, int type, long delay) {
        // The Bundle is owned by the posted message from here on, and myHandleMessage recycles it.
        Bundle bundle = BundlePool.obtain();
        bundle.putString(AdKeys.MAP_KEY, mapKey);
        bundle.putString(AdKeys.ACTION_NAME, actionName);
        bundle.putInt("Type", type);
        sendMessageDelayed(bundle, type, delay);
    }

    public void sendMessageDelayed(Bundle bundle, int type, long delay) {
        if (bundle != null) {
            Message msg = Message.obtain();
            String actionName = bundle.getString(AdKeys.ACTION_NAME);
            if (actionName != null) {
                // what is the action base plus the type, so Init for type 4 is 191004.
                // removeMessages rebuilds the same sum to cancel it. Actions for the same type
                // stay distinct while the type is below 1000.
                msg.what = getWhatValue(actionName) + type;
                msg.setData(bundle);
                SdkManager.getHandler().sendMessageDelayed(msg, delay);
            } else {
                NFDebug.LogE("nf_ad", new Exception("SendMessageDelayed actionName is null"));
            }
        }
    }

    public void removeMessages(String actionName, int type) {
        int what = getWhatValue(actionName) + type;
        // This cancels every pending message with that what, for all map keys of that type.
        SdkManager.getHandler().removeMessages(what);
    }

    public void sendMessageDelayed(int what, long delay) {
        // An empty message's getData() still returns an empty Bundle, so myHandleMessage reaches
        // the what check. This is how what 8003 reaches initMain.
        SdkManager.getHandler().sendEmptyMessageDelayed(what, delay);
    }

    protected String getAppId() {
        // This depends on mParaObject having been set by setParaObject.
        return mParaObject.getString("lib_app_id");
    }

    protected String getAppKey() {
        return mParaObject.getString("lib_app_key_id");
    }

    protected void setParaObject(String scene) {
        if (SdkManager.getConfig().getConfig() != null) {
            // mParaObject becomes the sub-object named by scene, or null when the config lacks it.
            mParaObject = SdkManager.getConfig().getConfig().getJSONObject(scene);
        } else {
            NFDebug.LogE(mTagName, "Init()=> para object is null");
        }
        if (mParaObject == null) {
            NFDebug.LogE(mTagName, new Exception("set para object in null"));
        }
    }

    protected int getWhatValue(String actionName) {
        int resultWhat = 0;
        switch (actionName) {
            case "Init":
                resultWhat = 191000;
                break;
            case "Load":
                resultWhat = 192000;
                break;
            case "Status":
                resultWhat = 193000;
                break;
            case "CheckStatus":
                resultWhat = 194000;
                break;
            case "CloseTip":
                resultWhat = 195000;
                break;
            default:
                // Unknown action names share the base 190000.
                resultWhat = 190000;
                break;
        }
        return resultWhat;
    }

    public boolean isInterstitial() {
        return false;
    }

    protected void addFirstShowScene(String adKey, String scene) {
        if (!isNewObjEnd && mFirstShowScene != null) {
            // Only the first scene recorded for a key is kept; later ones are ignored.
            if (!mFirstShowScene.containsKey(adKey)) {
                NFDebug.LogD(mTagName, "AddFirstShowScene()=> ", adKey, scene);
                mFirstShowScene.put(adKey, scene);
            }
        }
    }

    private boolean checkFirstAdInterface(String key) {
        if (mFirstShowScene == null) return false;
        AdInterface ai = getAdObj(key);
        // An ad that has already changed status is not shown automatically.
        if (ai != null && ai.mAdStatus == AdsStatus.Ad_None) {
            if (mFirstShowScene.containsKey(key)) {
                ai.showAd(mFirstShowScene.get(key));
                return true;
            }
        }

        return false;
    }

    public void enterForeground() {
    }

    public Map<String, AdInterface> getAdMap() {
        // The live map is returned, so callers' changes affect lookups here.
        return mAdMap;
    }

    @Override
    public void onResume() {
        // Each lifecycle event is forwarded to every registered ad, skipping null entries.
        for (Map.Entry<String, AdInterface> entry : mAdMap.entrySet()) {
            AdInterface obj = entry.getValue();
            if (obj != null) {
                obj.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        for (Map.Entry<String, AdInterface> entry : mAdMap.entrySet()) {
            AdInterface obj = entry.getValue();
            if (obj != null) {
                obj.onPause();
            }
        }
    }

    @Override
    public void onDestroy() {
        for (Map.Entry<String, AdInterface> entry : mAdMap.entrySet()) {
            AdInterface obj = entry.getValue();
            if (obj != null) {
                obj.onDestroy();
            }
        }
        // The map is cleared after each ad is destroyed, so later lookups return null.
        mAdMap.clear();

        super.onDestroy();
    }

    @Override
    public void onStop() {
        for (Map.Entry<String, AdInterface> entry : mAdMap.entrySet()) {
            AdInterface obj = entry.getValue();
            if (obj != null) {
                obj.onStop();
            }
        }
    }

    protected AdInterface getAdObj(String key) {
        AdInterface obj = null;
        if (mAdMap != null && mAdMap.containsKey(key)) {
            obj = mAdMap.get(key);
        }

        return obj;
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    public void OnFailed(int type, String placeId) {
        // Failures are reported through the listener of the adapter registered as "nf_ad", which
        // need not be this instance. They are reported as an onVideoAdReward call with CALL_FAILED
        // status.
        AdBase base = SdkManager.getAdapterManager().getAdBase("nf_ad");

        if (base != null && base.getListener() != null) {
            // 广告失败回调
            AdInfo info = AdInfo.Create();
            info.mType = type;
            info.mStatus = CallStatus.CALL_FAILED.getCode();
            info.mPlaceId = placeId;
            base.getListener().onVideoAdReward(info);
            // The AdInfo returns to its pool right after the callback, so listeners must copy any
            // data they keep.
            AdInfo.Recycle(info);
        }
    }

    public String getTagName() {
        return mTagName;
    }

    public boolean getIsLowEndDevice() {
        return mIsLowEndDevice;
    }

    public boolean isAmazon() {
        return mIsAmazon;
    }

    protected void initAd(Activity activity) {}

    public AdListener getListener() {
        return mListener;
    }

    protected String getApplovinSdkKeyHere() {
        if (mParaObject != null) {
            return mParaObject.getString("lib_applovin_sdk_key_here");
        }
        // An empty string stands in when no parameter object is set.
        return "";
    }

    protected void trackAdRevenue(String adPlatform, int type, String currency, String currency_micro,
                                  double revenue, long revenue_micro, String networkPlacement, String networkName, String adPlaceId) {
        AdRevenueData ad = AdRevenueData.Create();
        ad.eventType = "AdRevenue";
        ad.adPlatform = adPlatform;
        ad.currency = currency;
        ad.currency_micro = currency_micro;
        ad.revenue = revenue;
        ad.revenue_micro = revenue_micro;
        ad.adUnitId = networkPlacement;


        // Types outside 1, 2, 3, 4, 5, 7 and 8 leave adFormat unset.
        if (type == 2 || type == 1) {
            ad.adFormat = "Banner";
        } else if (type == 3) {
            ad.adFormat = "Interstitial";
        } else if (type == 4) {
            ad.adFormat = "Rewarded";
        } else if (type == 7) {
            ad.adFormat = "App Open";
        } else if (type == 5 || type == 8) {
            ad.adFormat = "Native";
        }
        ad.mAdPlaceId = adPlaceId;
        ad.networkName = networkName;

        // The Singular report is skipped when no adapter is registered, but the event bus post
        // always happens. The record is recycled afterwards, so neither receiver may keep it.
        SingularAdapter singular = SdkManager.getAdapterManager().getSingularAdapter("nf_singular");
        if (singular != null) {
            singular.trackAdRevenue(ad);
        }

        SdkManager.getEventBus().logEvent(EventChannel.OppoTrackMgr, "AdRevenue", ad);
        ad.Recycle();
    }
}
