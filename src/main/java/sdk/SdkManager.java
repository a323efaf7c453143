/*
 * Creates one instance of each SDK role when the class loads and exposes them through static
 * getters. init(Application) stores the application and loads the config asset. The no-argument
 * init replaces the activity service, so getActivityService and the main-thread handler's messages
 * reach the latest activity's service. The handler is built lazily. getAdManager and
 * getOrderManager return those classes' own singletons, and privacyDialog builds a new dialog on
 * every call.
 */
package sdk;

import android.app.Application;

import ads.AdManager;
import ads.splash.PrivacyDialog;

import com.nf.activity.ActivityInitializer;
import com.nf.service.ConfigService;

import permission.PermissionHelper;

import share.ShareHelper;

/**
 * The SDK's entry point: the app, its config and the role objects every module reaches.
 */
public class SdkManager {
    /**
     * The SDK's encoded config asset; none is shipped with this build.
     */
    public static final String CONFIG_FILE = "nf_config.txt";

    private static final SdkManager instance = new SdkManager();
    private static final ConfigService config = new ConfigService();
    private static final AdapterManager adapterManager = new AdapterManager();
    private static final EventBus eventBus = new EventBus();
    private static final SessionTracker sessionTracker = new SessionTracker();
    private static final ContentPicker contentPicker = new ContentPicker();
    private static final PermissionHelper permissionManager = new PermissionHelper();
    private static final DataManager dataManager = new DataManager();
    private static final ShareHelper shareManager = new ShareHelper();
    private static final Statistics statistics = new Statistics();
    private static HandlerManager handler;
    /**
     * Not final, because init() replaces it for each activity. From class load until the first
     * init() call it holds an instance on which onAppCreate has not run.
     */
    private static ActivityInitializer activityService = new ActivityInitializer();

    private Application application;

    public static SdkManager getInstance() {
        return instance;
    }

    /**
     * Runs from Application.onCreate, once per application; the config is loaded here.
     */
    public void init(Application app) {
        // A second call with the same application returns at once, so the config is not loaded
        // twice. A different application replaces the stored one and loads the config again.
        if (application == app) {
            return;
        }
        application = app;
        config.onCreate(app, CONFIG_FILE);
    }

    /**
     * Called by each SDK activity's onCreate: a new activity gets a new activity service.
     */
    public static void init() {
        // The previous service is only dropped here, with no call made on it. Messages still
        // queued on the handler go to the new service, because HandlerManager looks the service up
        // for each message.
        activityService = new ActivityInitializer();
        activityService.onAppCreate();
    }

    /**
     * Null until init(Application) has run. ChannelUtil takes its context from here, so its
     * methods depend on that call.
     */
    public Application getApplication() {
        return application;
    }

    public static ActivityInitializer getActivityService() {
        return activityService;
    }

    public static AdapterManager getAdapterManager() {
        return adapterManager;
    }

    public static EventBus getEventBus() {
        return eventBus;
    }

    public static ConfigService getConfig() {
        return config;
    }

    /**
     * Messages go to the activity service's myHandleMessage on the main thread.
     */
    public static synchronized HandlerManager getHandler() {
        // Synchronized so that concurrent first calls create a single handler. The handler is
        // bound to the main looper whichever thread calls this first.
        if (handler == null) {
            handler = new HandlerManager();
        }
        return handler;
    }

    public static AdManager getAdManager() {
        return AdManager.getInstance();
    }

    public static DataManager getDataManager() {
        return dataManager;
    }

    public static SessionTracker getSessionTracker() {
        return sessionTracker;
    }

    public static ContentPicker getContentPicker() {
        return contentPicker;
    }

    public static PermissionHelper getPermissionManager() {
        return permissionManager;
    }

    /**
     * The order store: the orders of successful purchases, checked against repeats.
     */
    public static storage.DbExecutor getOrderManager() {
        return storage.DbExecutor.getInstance();
    }

    public static Statistics getStatistics() {
        return statistics;
    }

    private static final RevenueTracker revenueTracker = new RevenueTracker();
    private static final UserProperties userProperties = new UserProperties();
    private static final Updater updater = new Updater();

    public static RevenueTracker getRevenueTracker() {
        return revenueTracker;
    }

    public static UserProperties getUserProperties() {
        return userProperties;
    }

    public static Updater getUpdater() {
        return updater;
    }

    public static PrivacyDialog privacyDialog() {
        return new PrivacyDialog();
    }

    public static ShareHelper getShareManager() {
        return shareManager;
    }
}
