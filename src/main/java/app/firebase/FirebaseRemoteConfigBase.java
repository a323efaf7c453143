/*
 * Wraps Firebase Remote Config for the SDK. initRemoteConfig sets up settings and XML defaults and
 * starts fetchConfig, whose fetch-and-activate result flows through onFetchComplete into
 * applyConfig. applyConfig routes each key to the ad manager, to event-bus channels or into a list
 * for the shared callback, and after a full fetch it also triggers the app update check. A
 * real-time listener registered on the first fetch reactivates and re-applies only the changed
 * keys. The typed getters read the live config once it exists and fall back to fixed values before
 * that.
 */
package app.firebase;

import app.callbacks.NFListCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.nf.model.FBCData;
import com.nf.model.NFList;
import com.nf.util.debug.NFDebug;
import com.snake.io.slither.merge.fun.game.R;

import eb.AdKeys;

import sdk.SdkManager;

import util.ChannelUtil;
import util.StringUtil;

import event.EventChannel;

import java.util.Map;
import java.util.Set;

import base.RemoteConfig;

public abstract class FirebaseRemoteConfigBase extends RemoteConfig {
    /**
     * Static, so every subclass instance shares it; it is set by the subclass before
     * initRemoteConfig, and applyConfig skips all routing while it is null.
     */
    protected static NFListCallback callback = null;
    /**
     * Null until initRemoteConfig runs; fetchConfig and the getters check it.
     */
    private FirebaseRemoteConfig remoteConfig = null;
    /**
     * Counts failed fetches; 0 also marks the first fetch, the only one that registers the update
     * listener.
     */
    private int fetchRetries = 0;
    /**
     * Copied into the settings inside initRemoteConfig, so changes after that call have no effect.
     */
    protected int fetchTimeoutSeconds = 60;
    protected boolean initialized = false;

    private static void logTokenResult(Task<InstallationTokenResult> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            NFDebug.LogD("nf_firebase", "FirebaseRemoteConfig Installation auth token: "
                    , task.getResult().getToken());
        } else {
            NFDebug.LogD("nf_firebase", "FirebaseRemoteConfig Unable to get Installation auth token");
        }
    }

    /**
     * Both outcomes end in applyConfig(null), which treats every key as a full load. Example: the
     * first failure raises fetchRetries to 1 and fetches again; the fourth failure makes it 4,
     * which exceeds 3, so the currently active values, defaults included, are applied instead.
     */
    private void onFetchComplete(Task<Boolean> task) {
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            NFDebug.LogD("nf_firebase", "FirebaseRemoteConfig Config params updated: ", NFDebug.LogStr(updated));

            applyConfig(null);
        } else {
            // Retry the fetch up to three times before giving up.
            if (++fetchRetries <= 3) {
                fetchConfig();
                NFDebug.LogD("nf_firebase", "FirebaseRemoteConfig Config params updated: Fetch failed reconnect times ", NFDebug.LogStr(fetchRetries));
            } else {
                NFDebug.LogD("nf_firebase", "FirebaseRemoteConfig Config params updated: Fetch failed");
                applyConfig(null);
            }
        }
    }

    /**
     * A null set means a full load: all keys are walked, ad objects and configs go to the ad
     * manager, and the update check runs at the end. A non-null set comes from the update
     * listener, so only those keys are walked and the ad keys and update check are skipped.
     */
    private void applyConfig(Set<String> updatedKeys) {
        final boolean updated = updatedKeys != null;
        if (null != callback) {
            NFList<FBCData> fbcDataList = null;
            // Without this flag the callback still fires but receives null instead of a list.
            if (ChannelUtil.isEnabled(R.bool.lib_firebase_auto_config_list)) {
                fbcDataList = new NFList<>();
                Map<String, FirebaseRemoteConfigValue> values = remoteConfig.getAll();
                if (null == updatedKeys)
                    updatedKeys = values.keySet();

                // A key absent from getAll keeps an empty value and source 0, is logged by name
                // only and, if listed, carries only its key.
                for (String key : updatedKeys) {
                    String value = "";
                    FirebaseRemoteConfigValue cfgValue = values.get(key);
                    int source = 0;
                    if (null != cfgValue) {
                        value = cfgValue.asString();
                        source = cfgValue.getSource();
                        NFDebug.LogD("nf_firebase", "FirebaseRemoteConfig key:", key, ", value:", value
                                , ", source:", NFDebug.LogSource(source));
                    } else {
                        NFDebug.LogD("nf_firebase", "FirebaseRemoteConfig key:", key);
                    }

                    // Suffix checks run before the exact-match keys, so a key with either suffix
                    // is consumed here and never listed.
                    if (key.endsWith(AdKeys.AD_OBJECT_SUFFIX)) {
                        if (!updated) {
                            SdkManager.getAdManager().AddAdObject(value);
                        }
                        continue;
                    }

                    if (key.endsWith(AdKeys.AD_CONFIG_SUFFIX)) {
                        if (!updated) {
                            SdkManager.getAdManager().parseConfig(value);
                        }
                        continue;
                    }

                    // This key is neither forwarded nor listed.
                    if (key.equals(AdKeys.SKIP_KEY)) {
                        continue;
                    }

                    if (key.equals(AdKeys.STAR_FAVOR_KEY)) {
                        SdkManager.getEventBus().sendEventWithValue(EventChannel.StarFavorSplash, "customize", value);
                        continue;
                    }

                    if (key.equals(AdKeys.APP_LUCK_KEY)) {
                        SdkManager.getEventBus().sendEventWithValue(EventChannel.AppLuck, "customize", value);
                        continue;
                    }

                    if (key.equals(AdKeys.ADMOB_KEY)) {
                        SdkManager.getEventBus().sendEventKeyValue(EventChannel.AdmobMgr, "remoteConfig", AdKeys.ADMOB_KEY, value);
                        continue;
                    }

                    if (key.equals(AdKeys.MAX_KEY)) {
                        SdkManager.getEventBus().sendEventKeyValue(EventChannel.MaxMgr, "remoteConfig", AdKeys.MAX_KEY, value);
                        continue;
                    }

                    FBCData fbcData = new FBCData();
                    fbcData.mKey = key;
                    if (null != cfgValue) {
                        fbcData.mSource = source;
                        fbcData.mDataType = StringUtil.getValueType(key);
                        fbcData.mValue = value;
                    }
                    fbcDataList.addData(fbcData);
                }
            }

            callback.onList(fbcDataList);

            if (!updated) {
                // Mode 3 selects the SDK's own updater; any other value sends appUpdate on the
                // GooglePlayCore channel.
                long updateMode = RemoteConfig.getStatus(AdKeys.UPDATE_INTERVAL_KEY);
                if (updateMode == 3) {
                    SdkManager.getUpdater().checkUpdate();
                } else {
                    SdkManager.getEventBus().sendEvent(EventChannel.GooglePlayCore, "appUpdate");
                }
            }
        }
    }

    /**
     * Returns 0 until remoteConfig exists.
     */
    @Override
    public double getConfigDouble(String key) {
        if (null != remoteConfig)
            return remoteConfig.getDouble(key);

        return 0;
    }

    @Override
    public long getConfigLong(String key) {
        return getConfigLong(key, 0);
    }

    /**
     * Once remoteConfig exists, def is ignored and Remote Config's value wins. Before that,
     * getConfigLong("InterstitialCd") gives 300, "BackToMainAd" gives 1, and getConfigLong("x", 5)
     * gives 5.
     */
    @Override
    public long getConfigLong(String key, long def) {
        if (null != remoteConfig)
            return remoteConfig.getLong(key);

        // Built-in fallbacks while Remote Config is unavailable.
        if (key.equals("InterstitialCd"))
            return 300;
        else if (key.equals("BackToMainAd"))
            return 1;

        return def;
    }

    @Override
    public String getConfigString(String key) {
        if (null != remoteConfig)
            return remoteConfig.getString(key);

        return "";
    }

    /**
     * Forces a token refresh and only logs the outcome.
     */
    public void fetchInstallationToken() {
        FirebaseInstallations.getInstance().getToken(true)
                .addOnCompleteListener(task -> logTokenResult(task));
    }

    /**
     * Does nothing without remoteConfig or an attached activity. The completion listener is bound
     * to the activity, so the Tasks library drops it once that activity stops.
     */
    protected void fetchConfig() {
        if (null != remoteConfig && null != getActivity()) {
            remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(getActivity(), task -> onFetchComplete(task));

            // Only the first fetch registers the real-time listener; retries keep it. Activation
            // completes before applyConfig, so getAll reads the new values.
            if (fetchRetries == 0) remoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
                @Override
                public void onUpdate(final ConfigUpdate update) {
                    NFDebug.LogD("nf_firebase", "Updated keys: ", NFDebug.LogStr(update.getUpdatedKeys()));

                    remoteConfig.activate()
                            .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                                @Override
                                public void onComplete(Task<Boolean> task) {
                                    applyConfig(update.getUpdatedKeys());
                                }
                            });
                }

                @Override
                public void onError(FirebaseRemoteConfigException error) {
                    NFDebug.LogD("nf_firebase", "Updated onError: ", error.toString());
                }
            });
        }
    }

    /**
     * Settings and defaults are applied asynchronously and not awaited before fetchConfig. The 10
     * second minimum fetch interval applies only in debug builds. Any exception is caught and
     * logged, so the caller continues.
     */
    protected void initRemoteConfig(int xmlId) {
        try {
            boolean enabled = ChannelUtil.isEnabled(R.bool.lib_firebase_config_token);

            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
            if (NFDebug.IsDebug())
                builder.setMinimumFetchIntervalInSeconds(10);
            FirebaseRemoteConfigSettings configSettings = builder
                    .setFetchTimeoutInSeconds(fetchTimeoutSeconds)
                    .build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.setDefaultsAsync(xmlId);

            fetchConfig();

            if (enabled) {
                fetchInstallationToken();
            }
        } catch (Exception e) {
            NFDebug.LogE("nf_firebase", e);
        }
    }
}
