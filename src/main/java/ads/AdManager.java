package ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.nf.ad.AdListener;
import com.nf.ad.base.AdBase;
import com.nf.ad.base.AdInterface;
import com.nf.ad.data.AdParam;
import com.nf.ad.data.AdRemoteData;
import com.nf.ad.data.NFAdSceneParam;
import com.nf.applovin.core.ApplovinMaxMgr;
import com.nf.util.debug.NFDebug;
import com.snake.io.slither.merge.fun.game.R;

import eb.AdKeys;

import java.util.LinkedHashMap;
import java.util.Map;

import sdk.SdkManager;

/**
 * The SDK's ad manager: starts the ad module ("nf_ad", AppLovin MAX) with the game's listener,
 * holds the ad places (scene map) read from the config, and passes show/close/check requests to
 * the module.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    private static AdListener adListener;

    private final Map<String, NFAdSceneParam> sceneMap = new LinkedHashMap<>();
    private AdRemoteData remoteData;
    private boolean subSdkInit = false;
    private boolean backgroundInterstitialEnabled = true;

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Set before init so events raised during init reach the game.
     */
    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Adds the ad containers over the activity's content, then starts the ad module: its units are
     * built from the config's "Max" section and the SDK is initialised.
     */
    public static void init(Activity activity) {
        if (activity != null && activity.findViewById(R.id.banner_ad_container) == null) {
            activity.addContentView(createContainers(activity), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ApplovinMaxMgr.Init(adListener);
    }

    /** A plain overlay holding the containers the ad units look up by id; each starts hidden. */
    private static View createContainers(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        addContainer(root, R.id.banner_ad_container, match, wrap, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addContainer(root, R.id.banner_ad_container_top, match, wrap, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        FrameLayout nativeBanner = addContainer(root, R.id.ad_native_banner, match, wrap, Gravity.BOTTOM);
        addContainer(nativeBanner, R.id.ad_native_banner1, match, wrap, Gravity.CENTER).setVisibility(View.VISIBLE);
        addContainer(root, R.id.native_container_top, match, wrap, Gravity.TOP);
        addContainer(root, R.id.native_container, wrap, wrap, Gravity.TOP | Gravity.START);
        return root;
    }

    private static FrameLayout addContainer(FrameLayout parent, int id, int width, int height, int gravity) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setId(id);
        container.setVisibility(View.GONE);
        parent.addView(container, new FrameLayout.LayoutParams(width, height, gravity));
        return container;
    }

    public static String getAdTypeName(int type) {
        switch (type) {
            case 1: return "Banner_Top";
            case 2: return "Banner_Bottom";
            case 3: return "Interstitial";
            case 4: return "RewardVideo";
            case 5: return "Native";
            case 7: return "Splash";
            case 8: return "Banner_Native";
            case 9: return "Banner_Native_Top";
            case 14: return "Interstitial_Graphic";
            case 15: return "StarFavorSplash";
            case 16: return "Banner_Collapsible_Bottom";
            case 17: return "Banner_Collapsible_Top";
            default:
                if (type >= 201 && type <= 204) return "Odeeo_" + (type - 200);
                return "AdType_" + type;
        }
    }

    public AdBase getAdBase() {
        return SdkManager.getAdapterManager().getAdBase("nf_ad");
    }

    /**
     * Shows the ad of the request's type at its place; true when an ad was ready to show. A show
     * that is not ready still goes to the module, which reports the failed status. The app-open
     * ad (7) is skipped while background ads are off (e.g. during a purchase).
     */
    public boolean showConfigAd(AdParam param) {
        AdBase base = getAdBase();
        if (base == null || param == null) {
            return false;
        }
        if (param.mType == 7 && !backgroundInterstitialEnabled) {
            NFDebug.LogD("nf_ad", "showConfigAd()=> background ad is off");
            return false;
        }
        boolean ready = base.checkConfigAd(param);
        base.showConfigAd(param);
        return ready;
    }

    public void closeConfigAd(AdParam param) {
        AdBase base = getAdBase();
        if (base != null && param != null) {
            base.closeConfigAd(param);
        }
    }

    /**
     * Reads the ad places from the config's AdScene list ({palaceId, Value, adType, Idx}), keyed
     * by place id.
     */
    public void setAdSceneData() {
        JSONObject config = SdkManager.getConfig().getConfig();
        if (config == null) {
            NFDebug.LogW("nf_ad", "setAdSceneData()=> config is null");
            return;
        }
        putScenes(config.getJSONArray(AdKeys.AD_SCENE));
    }

    private void putScenes(JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.size(); i++) {
            NFAdSceneParam param = array.getObject(i, NFAdSceneParam.class);
            if (param != null && param.palaceId != null) {
                sceneMap.put(param.palaceId, param);
            }
        }
    }

    public NFAdSceneParam getParamIdx(String scene) {
        return scene == null ? null : sceneMap.get(scene);
    }

    public Map<String, NFAdSceneParam> getSceneMap() {
        return sceneMap;
    }

    /**
     * A remote-config ad object: a JSON list of ad places that are added to (or replace) those of
     * the config.
     */
    public void AddAdObject(String value) {
        try {
            putScenes(JSON.parseArray(value));
        } catch (Exception e) {
            NFDebug.LogE("nf_ad", e);
        }
    }

    /** The remote ad config ({preload, cd_time}). */
    public void parseConfig(String value) {
        try {
            remoteData = JSON.parseObject(value, AdRemoteData.class);
        } catch (Exception e) {
            NFDebug.LogE("nf_ad", e);
        }
    }

    /** True once a remote ad config has been received. */
    public boolean isEnabled() {
        return remoteData != null;
    }

    public void setSubSdkInit(boolean init) {
        subSdkInit = init;
    }

    public boolean isSubSdkInit() {
        return subSdkInit;
    }

    public void setBackgroundInterstitialEnabled(boolean enabled) {
        backgroundInterstitialEnabled = enabled;
    }

    /** Drops the pending load retries of every unit (e.g. while consent is being asked). */
    public void clear() {
        AdBase base = getAdBase();
        if (base == null || base.getAdMap() == null) {
            return;
        }
        for (AdInterface ad : base.getAdMap().values()) {
            base.removeMessages("Load", ad.mType);
        }
    }

    /** Loads again every started unit that has no ad, e.g. after the consent changed. */
    public void load() {
        AdBase base = getAdBase();
        if (base == null || base.getAdMap() == null) {
            return;
        }
        for (AdInterface ad : base.getAdMap().values()) {
            if (ad.mIsInit && !ad.mIsLoaded && !ad.mIsLoading) {
                ad.tryLoadAd(-1);
            }
        }
    }
}
