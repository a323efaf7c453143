/*
 * Robolectric tests of the splash-ad manager and the screens around it: the splash overlay with
 * its countdown and close button, the remove-ad flags, the splash page's JavaScript bridge and
 * WebView client, the remote-config notice dialog, the privacy dialog, the debug view and the
 * web-page activity. Every test begins with start(), which clears the splash singleton and its
 * event-bus handlers before it launches the game, so no splash state carries over between tests.
 * reset() then turns debug mode off and clears the notice config after each test. Results are read
 * from the statuses the AdListener records, from Firebase events subscribed on the event bus, from
 * view visibility, and from the intents the shadow activity recorded.
 */
package com.nf.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nf.TestSupport;
import com.nf.ad.AdListener;
import com.nf.ad.data.AdInfo;
import com.nf.demo.AppActivity;
import com.nf.service.JniService;
import com.nf.util.NFBundle;
import com.nf.util.debug.NFDebug;
import com.nf.webview.WebviewActivity;
import com.snake.io.slither.merge.fun.game.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.splash.SplashJsBridge;
import app.splash.SplashWebViewClient;
import callback.CallStatus;
import eb.AdKeys;
import event.EventChannel;
import fc.EventLogger;
import sdk.EventBus;
import sdk.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Collects the mStatus of every AdInfo passed to onVideoAdReward, in order of arrival; the
     * tests compare it with CallStatus codes.
     */
    private final List<Integer> statuses = new ArrayList<>();
    private final AdListener listener = new AdListener() {
        @Override
        public void onVideoAdReward(AdInfo info) {
            statuses.add(info.mStatus);
        }
    };

    /** Starts the game with a fresh splash manager (as in a new process), ads not removed. */
    private AppActivity start() throws Exception {
        // Clears the static instance field by reflection, so the next Init builds a new manager
        // instead of reusing the one from an earlier test.
        Field instance = SplashAdMgr.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Drops the StarFavorSplash handlers left on the shared event bus; otherwise an old
        // manager would also react to "ShowAd" and record statuses twice.
        Field handlers = EventBus.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        ((Map<?, ?>) handlers.get(SdkManager.getEventBus())).remove(EventChannel.StarFavorSplash);
        AppActivity game = TestSupport.startGame();
        // Both remove flags are written after the game starts, so each test begins with the splash
        // allowed, whatever startup stored.
        EventLogger.putBoolean("SplashIsRemoveAd", false);
        EventLogger.putBoolean("SplashTempRemove", false);
        return game;
    }

    /**
     * Empties the queue of started activities and returns the last intent, or null if the queue is
     * empty. A call whose result is dropped just clears the queue, so a later call sees only
     * intents started after that point.
     */
    private static Intent lastStarted(AppActivity game) {
        Intent last = null;
        for (Intent i = shadowOf(game).getNextStartedActivity(); i != null; i = shadowOf(game).getNextStartedActivity()) {
            last = i;
        }
        return last;
    }

    @After
    public void reset() {
        // Debug mode and the notice test value are static, so they are reset here to keep them
        // from reaching the next test; activate() applies the cleared value.
        NFDebug.SetDebug(false);
        FirebaseRemoteConfig.setTestValue(AdKeys.NOTICE, null);
        FirebaseRemoteConfig.getInstance().activate();
    }

    @Test
    public void splashShowsCountsDownAndCloses() throws Exception {
        AppActivity game = start();
        SplashAdMgr.Init(listener, false);
        View close = game.findViewById(R.id.splashBtnClose);
        View container = (View) close.getParent();
        // The first show after the start only counts; the next one counts down.
        SdkManager.getEventBus().sendEvent(EventChannel.StarFavorSplash, "ShowAd");
        assertTrue(statuses.isEmpty());
        // The second "ShowAd" shows the splash and reports CALL_AD_SHOW exactly once.
        SdkManager.getEventBus().sendEvent(EventChannel.StarFavorSplash, "ShowAd");
        assertEquals(Arrays.asList(CallStatus.CALL_AD_SHOW.getCode()), statuses);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(SdkManager.getActivityService().isVisible());
        // The close button starts hidden while the countdown runs.
        assertEquals(View.INVISIBLE, close.getVisibility());

        // After six seconds the countdown text is at most 8 and the close button has appeared.
        TestSupport.idle(6000);
        TextView time = game.findViewById(R.id.splashTxtTime);
        assertTrue(Integer.parseInt(time.getText().toString()) <= 8);
        assertEquals(View.VISIBLE, close.getVisibility());

        List<String> closeFlags = new ArrayList<>();
        // Keeps only the splashClose events and records their flag parameter, so the click below
        // can be checked as a close by the user.
        SdkManager.getEventBus().subscribe(EventChannel.FirebaseEvent, e -> {
            Bundle params = e.getObject(1) instanceof NFBundle ? ((NFBundle) e.getObject(1)).getBundle() : null;
            if (params != null && "splashClose".equals(params.getString(AdKeys.PARAM_ACTION))) {
                closeFlags.add(params.getString(AdKeys.PARAM_FLAG));
            }
        });
        close.performClick();
        // Closed by the user, not by the timer.
        assertEquals(Arrays.asList("0"), closeFlags);
        // The close adds CALL_CLOSE after the earlier CALL_AD_SHOW, hides the container and clears
        // the visible flag of the activity service.
        assertEquals(Arrays.asList(CallStatus.CALL_AD_SHOW.getCode(), CallStatus.CALL_CLOSE.getCode()), statuses);
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(SdkManager.getActivityService().isVisible());
    }

    @Test
    public void removeAdFlagStopsTheSplash() throws Exception {
        AppActivity game = start();
        SplashAdMgr.Init(listener, false);
        // The flag is set after Init, so the manager reads it when a show is asked for, not only
        // at start.
        EventLogger.putBoolean("SplashIsRemoveAd", true);
        SdkManager.getEventBus().sendEvent(EventChannel.StarFavorSplash, "ShowAd");
        SdkManager.getEventBus().sendEvent(EventChannel.StarFavorSplash, "ShowAd");
        assertTrue(statuses.isEmpty());
        View container = (View) game.findViewById(R.id.splashBtnClose).getParent();
        // With ads removed, both requests leave no status and the splash container has zero width.
        assertEquals(0, container.getLayoutParams().width);
    }

    @Test
    public void jsBridgeCallsBecomeEvents() throws Exception {
        AppActivity game = start();
        SplashAdMgr.Init(listener, false);
        // Sets SplashDelayShow to 1 before the bridge calls, so the page's show leads to the
        // splash's own show.
        EventLogger.putInt("SplashDelayShow", 1);
        List<String> names = new ArrayList<>();
        SdkManager.getEventBus().subscribe(EventChannel.FirebaseEvent, e -> {
            if ("nf_star_favor_splash".equals(e.getString(0))) {
                names.add(((NFBundle) e.getObject(1)).getBundle().getString(AdKeys.EVENT_NAME));
            }
        });
        // The bridge is built directly and called the way the page's JavaScript would, with JSON
        // strings.
        SplashJsBridge bridge = new SplashJsBridge(game);
        bridge.onAdReqs("{\"req\":1}");
        bridge.onAdShow("{\"ad\":1}");
        // Each bridge call becomes an nf_star_favor_splash Firebase event whose EVENT_NAME is
        // splashWebAdReqs or splashWebAdShow.
        assertTrue(names.contains("splashWebAdReqs"));
        assertTrue(names.contains("splashWebAdShow"));
        // The page's show becomes the splash's automatic show.
        TestSupport.idle(10);
        assertEquals(Arrays.asList(CallStatus.CALL_AD_SHOW.getCode()), statuses);
    }

    /**
     * Builds a minimal main-frame GET request, not a redirect, with a user gesture, for the given
     * URL; the WebViewClient callbacks below take it.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void splashPageFailureStaysFailedAndItsLinksOpenWhole() throws Exception {
        AppActivity game = start();
        // The page URL is stored before Init.
        EventLogger.putString("SplashAdUrl", "https://splash.example.test/page");
        SplashAdMgr.Init(listener, false);
        List<String> names = new ArrayList<>();
        SdkManager.getEventBus().subscribe(EventChannel.FirebaseEvent, e -> {
            if ("nf_star_favor_splash".equals(e.getString(0))) {
                names.add(((NFBundle) e.getObject(1)).getBundle().getString(AdKeys.PARAM_ACTION));
            }
        });
        WebView view = game.findViewById(R.id.splashWebView);
        SplashWebViewClient client = new SplashWebViewClient();
        // A host-lookup error on the main frame marks the splash page as failed.
        client.onReceivedError(view, request("https://splash.example.test/page"), new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "offline"; }
        });
        // The onPageFinished that follows the error does not report a successful load: the only
        // event so far is splashLoadFailed.
        client.onPageFinished(view, "https://splash.example.test/page");
        assertEquals(Arrays.asList("splashLoadFailed"), names);

        // Clears the intents started so far, so the check below sees only what the link tap opens.
        lastStarted(game);
        // Returning true means the client handles the link itself instead of loading it in the
        // splash WebView.
        assertTrue(client.shouldOverrideUrlLoading(view, request("https://shop.example.test/item?id=7")));
        TestSupport.idle(10);
        // One tap opens the whole URL once and reports one click.
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals("https://shop.example.test/item?id=7", opened.getDataString());
        // The queue holds no second intent.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(Arrays.asList("splashLoadFailed", "splashClick"), names);
    }

    @Test
    public void noticeFromRemoteConfigOpensItsUrlOnConfirm() throws Exception {
        // The notice comes from remote config and shows while the game starts, so the value must
        // be set and activated before start().
        FirebaseRemoteConfig.setTestValue(AdKeys.NOTICE, "{\"title\":\"News\",\"content\":\"Version 2\","
                + "\"url\":\"https://example.test/notice\",\"confirm\":\"Go\",\"cancel\":\"Later\",\"force\":false}");
        FirebaseRemoteConfig.getInstance().activate();
        AppActivity game = start();
        // Shown once the adapters are initialised (message 1000).
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("News", shadowOf(dialog).getTitle().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Clears earlier intents, so the next call finds only the one the confirm button starts.
        lastStarted(game);

        // The confirm button closes the dialog and opens the notice URL with ACTION_VIEW after a
        // short idle.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(10);
        assertFalse(dialog.isShowing());
        Intent opened = lastStarted(game);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.test/notice", opened.getDataString());
    }

    @Test
    public void privacyDialogAcceptCallsBack() throws Exception {
        AppActivity game = start();
        boolean[] accepted = {false};
        // The title, the page loaded in main_webView and the accept callback are checked below.
        SdkManager.privacyDialog().show(game, "https://example.test/privacy", "subscribe", () -> accepted[0] = true);
        TextView title = game.findViewById(R.id.privacyTitle2);
        assertEquals(game.getString(R.string.location_terms), title.getText().toString());
        assertEquals("https://example.test/privacy", shadowOf((WebView) game.findViewById(R.id.main_webView)).getLastLoadedUrl());

        game.findViewById(R.id.btnAccept2).performClick();
        assertTrue(accepted[0]);
        // After accepting, the privacy view is taken out of the layout, so its button can no
        // longer be found.
        assertNull(game.findViewById(R.id.btnAccept2));
    }

    @Test
    public void debugViewOpensInDebugModeAndRunsARow() throws Exception {
        AppActivity game = start();
        // Debug mode has to be on before setupDebugButton(true) for the button to appear.
        NFDebug.SetDebug(true);
        SdkManager.getActivityService().setupDebugButton(true);
        View button = game.findViewById(R.id.showDebugView);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        View debugView = game.findViewById(R.id.debug_view);
        assertNotNull(debugView);
        assertEquals(View.VISIBLE, debugView.getVisibility());

        ListView list = debugView.findViewById(R.id.debugListView);
        lastStarted(game);
        // Rows are built through the adapter and searched by their label, so the click does not
        // depend on where the row sits in the list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("Click Share Image".equals(((TextView) row.findViewById(R.id.keyTextView)).getText().toString())) {
                row.findViewById(R.id.queryButton).performClick();
            }
        }
        // Sharing an image starts a chooser that wraps a PNG share intent.
        Intent chooser = lastStarted(game);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());

        debugView.findViewById(R.id.closeButton).performClick();
        assertEquals(View.GONE, debugView.getVisibility());
    }

    @Test
    public void showWebUrlOpensThePageAndClosingClearsTheFlag() throws Exception {
        AppActivity game = start();
        // Opening a web page marks the activity service as visible and starts WebviewActivity.
        JniService.ShowWebUrl("https://example.test/page");
        assertTrue(SdkManager.getActivityService().isVisible());
        Intent intent = lastStarted(game);
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());

        // Builds the page activity from the same intent, then checks the URL it loaded and that
        // its close button clears the visible flag.
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        assertEquals("https://example.test/page", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        page.findViewById(R.id.close_view_btn).performClick();
        assertFalse(SdkManager.getActivityService().isVisible());
    }
}
