package eb;

/**
 * Key names shared by the SDK modules: config and remote config keys, prefs keys, event names
 * and event parameters.
 */
public class AdKeys {
    public static final String NOTICE = "notice";
    public static final String CONFIRM_TEXT = "confirm";
    public static final String CANCEL_TEXT = "cancel";
    public static final String FORCE = "force";
    public static final String SPLASH_INTERVAL = "splash_interval";
    // The H5 splash ad: its remote config key and its analytics event parameters.
    public static final String CONFIG_SPLASH = "star_favor_splash";
    public static final String PARAM_STATE = "nf_value";
    public static final String PARAM_ACTION = "nf_name";
    public static final String PARAM_SHOW_TYPE = "nf_id";
    public static final String PARAM_COUNTDOWN_STARTED = "nf_show";
    public static final String PARAM_FLAG = "nf_removeAd";
    public static final String PARAM_COUNTDOWN = "nf_time";
    public static final String AD_DATA = "nf_data";
    public static final String EVENT_NAME = "nf_name";
    // Ads: a module's config scene {AD_LIST: [units], AUTO_INIT: 0|1}, the top-level list of ad
    // places, and the ad message pump's bundle keys.
    public static final String AD_LIST = "AdList";
    public static final String AUTO_INIT = "AutoInit";
    public static final String AD_SCENE = "AdScene";
    public static final String MAP_KEY = "nf_ad_map_key";
    public static final String ACTION_NAME = "nf_ad_action";
    // Play Core: the remote config key of the update check, the flexible update type, and the
    // review and store page report events.
    public static final String APP_UPDATE_CONFIG = "app_version";
    public static final String UPDATE_FLEXIBLE = "updateFlexible";
    public static final String REVIEW_COMPLETED = "review_completed";
    public static final String REVIEW_REQUEST_FAILED = "review_request_failed";
    public static final String STORE_OPEN_SUCCESS = "store_open_success";
    public static final String STORE_OPEN_FAILED = "store_open_failed";
    // Firebase: remote config keys routed away from Unity, the update mode key (3 = the SDK
    // updater), ad revenue events and the accumulated revenue store, and the push event.
    public static final String AD_OBJECT_SUFFIX = "_ad_object";
    public static final String AD_CONFIG_SUFFIX = "_ad_config";
    public static final String SKIP_KEY = "nf_skip";
    public static final String STAR_FAVOR_KEY = CONFIG_SPLASH;
    public static final String APP_LUCK_KEY = "app_luck";
    public static final String ADMOB_KEY = "nf_admob";
    public static final String MAX_KEY = "nf_max";
    public static final String UPDATE_INTERVAL_KEY = APP_UPDATE_CONFIG;
    public static final String AD_REVENUE_EVENT = "Ad_Impression_Revenue";
    public static final String AD_REVENUE_KEY = "Total_Ads_Revenue";
    public static final String REVENUE_ACCUM_EVENT = "Total_Ads_Revenue_001";
    public static final String REVENUE_ACCUM_KEY = "TaichiTroasCache";
    public static final String EVENT_KEY = "nf_event";
    public static final String MESSAGE_RECEIVED = "message_received";
    public static final String MESSAGE_OPENED = "message_opened";
    // Consent: the pending CMP values FirebaseAdapter.logCmpStatus reports, and the first-run flag.
    public static final String EVENT_FLOW = "cmp_pop_source";
    public static final String EVENT_FORM_RESULT = "cmp_pop_show";
    public static final String EVENT_CONSENT_STATUS = "cmp_pop_status";
    public static final String KEY_FIRST_RUN = "cmp_first_run";
    // Singular: the remote revenue config {REVENUE_SCALE, REVENUE_THRESHOLD (ecpm)} and the user
    // properties from attribution.
    public static final String REVENUE_CONFIG = "em_revenue_new_value";
    public static final String REVENUE_SCALE = "ecpm_value1";
    public static final String REVENUE_THRESHOLD = "ecpm_value2";
    public static final String INSTALL_TYPE = "UserAB";
    public static final String NETWORK_NAME = "user_attribution";
}
