package app.splash;

/**
 * LoadSuccess and LoadFailed are set by SplashWebViewClient, and AutoShow by SplashJsBridge.
 */
public enum SplashState {
    Default,
    Loading,
    LoadSuccess,//h5加载成功，改状态是自动触发的。
    LoadFailed,//h5加载失败，改状态是自动触发的。
    Show,
    Close,
    Click,//H5 中点击链接时触发该状态
    AutoShow,//h5 中获取首页有广告时候 直接显示。
}
