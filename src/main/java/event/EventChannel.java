package event;

/**
 * The SDK event bus channels; each module subscribes to its own channel.
 */
public enum EventChannel {
    AdmobMgr,
    AppLuck,
    BuglyEvent,
    CocosActivity,
    DataTower,
    Facebook_Share,
    FBCrashlytics,
    FBPerformance,
    FirebaseEvent,
    GooglePlayCore,
    GPGames,
    InmobTrackMgr,
    MaxMgr,
    OppoTrackMgr,
    ShuShuEvent,
    StarFavorSplash
}
