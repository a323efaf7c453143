/*
 * Exposes a process-wide SDK singleton whose init validates the config, stores the application
 * context and app id, sets up ConfigManager, fills a device-info JSON object, and then gates
 * startup on the static initialized flag. On a first call with a non-empty app id it initializes
 * components, registers activity lifecycle callbacks and services, starts scheduled tasks,
 * refreshes config and asks StartManager to start. When the start completes, the start callbacks
 * are registered with ListenerRegistry, module setup is queued on a background executor, and an
 * idle handler is posted for the main thread. Each failure path reports an error code through
 * startCallbacks and logs it.
 */
package com.lormetix.adn.managers;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.lormetix.adn.ads.LormeTixAdError;
import com.lormetix.adn.cache.AdCacheInitializer;
import com.lormetix.adn.common.ActivityLifecycleRegistry;
import com.lormetix.adn.common.BackgroundExecutor;
import com.lormetix.adn.common.BidderTokenFetcher;
import com.lormetix.adn.common.ComponentInitializer;
import com.lormetix.adn.common.MainThreadPoster;
import com.lormetix.adn.common.ParamUploader;
import com.lormetix.adn.common.ServiceRegistry;
import com.lormetix.adn.common.VersionProvider;
import com.lormetix.adn.config.ConfigManager;
import com.lormetix.adn.config.StartCallbackHolder;
import com.lormetix.adn.core.SdkCore;
import com.lormetix.adn.device.ObjectInitializer;
import com.lormetix.adn.errors.ErrorFactory;
import com.lormetix.adn.listeners.ListenerRegistry;
import com.lormetix.adn.logging.SdkLogger;
import com.lormetix.adn.logs.LogManager;
import com.lormetix.adn.modules.ModuleBootstrap;
import com.lormetix.adn.start.StartManager;
import com.lormetix.adn.tasks.ScheduledTasks;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 广告SDK实例，获取或者使用方法
 * @see LormeTixAdSdk#getInstance()
 */
public class LormeTixAdSdk {

    /**
     * Static, so it guards every caller; compareAndSet in init lets only the first call reach
     * start. A start that fails (empty app id or start error) resets it so init can be retried.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Passed straight to BidderTokenFetcher, which reports either a token or an error through it.
     */
    public interface BidderTokenCallback {
        void onSuccess(final String token);
        void onFailure(final LormeTixAdError error);
    }
    public interface OnDeleteUserInfoListener {
        void onDeleteSuccess();
        void onDeleteFailed(int code, String message);
    }
    /**
     * Set by init before any validation, so it holds the last value passed even when init then
     * fails with 4001 or 4003.
     */
    public String appId;
    /**
     * Always the application context, never the caller's, and written only by init; initModules
     * and onIdleInit read it later.
     */
    public Context appContext;

    /**
     * 保存调用方传入的启动回调
     */
    public final StartCallbackHolder startCallbacks = new StartCallbackHolder();

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static LormeTixAdSdk getInstance() {
        // The holder class is loaded on first access, so the instance is created lazily, and JVM
        // class initialization makes that creation happen once.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Gets sdk version.
     *
     * @return the sdk version
     */
    public static String getSdkVersion() {
        return VersionProvider.getVersion();
    }

    public static void onIdleInit(Context context) {
    }

    /**
     * Gets app id.
     *
     * @return the app id
     */
    public String getAppId() {
        return this.appId;
    }

    /**
     * Gets bidder token.
     *
     * @param callback the callback 获取竞价token
     */
    public void getBidderToken(final BidderTokenCallback callback) {
        BidderTokenFetcher.fetch(callback);
    }

    /**
     * Gets context.
     *
     * @return the context
     */
    public Context getContext() {
        return this.appContext;
    }
    
    /**
     * Init.
     *
     * @param initConfig the init config 初始化配置
     * @param listener   the listener 成功/失败回调
     */
    public void init(final LormeTixAdSdkInitConfig initConfig, final OnStartListener listener) {
        // The listener is stored before any check, so every failure path below, including a null
        // config, reports through it.
        this.startCallbacks.setListener(listener);
        LormeTixAdError startError;
        // A null config or a config without a context fails at once with code 4005, and nothing
        // else is set up.
        if (initConfig != null && initConfig.getContext() != null) {
            final Context context = initConfig.getContext();
            final String cAppId = initConfig.getAppId();
            this.appContext = context.getApplicationContext();
            this.appId = cAppId;

            final ConfigManager configManager = ConfigManager.getInstance();
            // Configuration and device info are set up on every call that has a context, even when
            // the initialized check below then rejects the call.
            configManager.init(context, cAppId, initConfig.getTestMode());

            final JSONObject adDeviceInfo = new JSONObject();
            ObjectInitializer.getInstance().fill(context, adDeviceInfo);

            // Only the first call to reach this check goes on. Later calls report 4001 without
            // rerunning the component, lifecycle and task setup below.
            if (!initialized.compareAndSet(false, true)) {
                startError = ErrorFactory.forCode(4001).build();
                this.startCallbacks.onStartFailed(startError);
                SdkLogger.log(startError.toString());
            } else if (TextUtils.isEmpty(this.appId)) {
                // A null or empty app id yields 4003; this call has just won the compareAndSet, so
                // the flag it set is the one being cleared.
                initialized.set(false);
                startError = ErrorFactory.forCode(4003).build();
                this.startCallbacks.onStartFailed(startError);
                SdkLogger.log(startError.toString());
            } else {
                // These setup steps run in order on the calling thread, all before StartManager is
                // asked to start.
                ComponentInitializer.init(context);
                registerActivityCallbacks(context);
                ServiceRegistry.getInstance().init(context);

                ScheduledTasks.start();

                ConfigManager.getInstance().refresh();
                // StartManager reports to this listener rather than to the caller's, so the SDK
                // can finish its own setup on success and clear the flag on failure before
                // forwarding.
                StartManager.getInstance().start(new OnStartListener() {
                    public void onStartComplete() {
                        // On success the caller's listener is not called directly here; the holder
                        // that wraps it is handed to ListenerRegistry instead.
                        ListenerRegistry.getInstance().register(LormeTixAdSdk.this.startCallbacks);
                        // Module setup runs off the calling thread. Any Throwable it throws stops
                        // here; it is logged but not reported to the listener.
                        BackgroundExecutor.EXECUTOR.submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    initModules(LormeTixAdSdk.this.appContext);
                                } catch (Throwable throwable) {
                                    SdkLogger.log(throwable.toString());
                                }
                            }
                        });
                        // Looper.myQueue() returns the queue of the thread that runs this
                        // runnable, so the idle handler is attached to the thread MainThreadPoster
                        // posts to, not to the caller's.
                        MainThreadPoster.post(new Runnable() {
                            @Override
                            public void run() {
                                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                                    public boolean queueIdle() {
                                        try {
                                            LormeTixAdSdk.onIdleInit(LormeTixAdSdk.this.appContext);
                                        } catch (Throwable throwable) {
                                        }
                                        // Returning false removes the handler after one run, so
                                        // onIdleInit runs at most once per successful start.
                                        return false;
                                    }
                                });
                            }
                        });
                    }

                    public void onStartFailed(LormeTixAdError error) {
                        // Cleared before the failure is forwarded, so a listener that calls init
                        // again from onStartFailed is not rejected with 4001.
                        initialized.set(false);
                        LormeTixAdSdk.this.startCallbacks.onStartFailed(error);
                        SdkLogger.log(error.toString());
                    }
                });
            }
        } else {
            startError = ErrorFactory.forCode(4005).build();
            this.startCallbacks.onStartFailed(startError);
            SdkLogger.log(startError.toString());
        }


    }


    /**
     * 上报app的基本信息，如版本、渠道、账号id等
     *
     * @param args 信息键值对
     */
    public void uploadInformation(final Map<String, Object> args) {
        // A null map is dropped silently, with no error reported.
        if (args != null) {
            ParamUploader.upload(args);
        }
    }

    /**
     * Called from init's background task after a successful start; if any step throws, the steps
     * after it do not run.
     */
    public static void initModules(Context context) {
        SdkCore.init(context);
        ModuleBootstrap.getInstance().start();

        LogManager.getInstance().start();
        AdCacheInitializer.init();
    }

    public static void registerActivityCallbacks(Context context) {
        // Returns without effect for a null context or when the application context is not an
        // Application.
        if (context == null) {
            return;
        }
        if(context.getApplicationContext() instanceof Application) {
            final Application application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(ActivityLifecycleRegistry.getInstance());
        }
    }

    /**
     * Abstract only so the holder itself cannot be instantiated; it exists to carry INSTANCE.
     */
    public abstract static class InstanceHolder {
        public static final LormeTixAdSdk INSTANCE = new LormeTixAdSdk();
    }


}
