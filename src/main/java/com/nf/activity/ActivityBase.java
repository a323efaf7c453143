/*
 * Base activity that hands its lifecycle, results and launchers to services reached through
 * SdkManager. onCreate initializes SdkManager, gives the activity service this activity, a message
 * callback and a resume callback, then registers three result launchers (content picking, multiple
 * permissions, start-for-result) and passes each to the service that launches it. Launcher results
 * come back through the static deliver methods and myOnActivityResult. Each lifecycle override
 * calls super and then the matching activity service method, except onDestroy, which tells the
 * service first. The resume callback runs enterForeground, which finds a method by reflection and
 * calls it with an empty string.
 */
package com.nf.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.nf.util.debug.NFDebug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import sdk.SdkManager;

import util.ReflectionUtil;

public class ActivityBase extends ComponentActivity {
    /**
     * Registered in onCreate and handed to the activity service; results from launches made
     * through it come back in myOnActivityResult.
     */
    private ActivityResultLauncher activityResultLauncher;

    /**
     * Registered while the object is being constructed, which meets the AndroidX rule that
     * registerForActivityResult runs before the activity is STARTED. The GetContent contract
     * yields a null Uri when nothing is picked, and that null is passed on unchanged.
     */
    private final ActivityResultLauncher pickImageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), result -> deliverPickedUri(result));
    /**
     * Cache for the reflective lookup in enterForeground; it stays null until a lookup returns a
     * method.
     */
    Method unityMethod = null;
    String unityClassName = "com.nf.service.UnitySendMessage";
    String unityMethodName = "EnterForeground";

    /**
     * Passes the Uri to the content picker's current callback; with no callback set, the result is
     * dropped.
     */
    private static void deliverPickedUri(Uri uri) {
        if (SdkManager.getContentPicker().getCallback() != null) {
            SdkManager.getContentPicker().getCallback().onResult(uri);
        }
    }

    /**
     * Forwards the RequestMultiplePermissions result map, from permission name to granted flag, to
     * the permission manager.
     */
    private static void deliverPermissionResult(Map map) {
        SdkManager.getPermissionManager().onPermissionResult(map);
    }

    protected void closeSplash() {
        SdkManager.getActivityService().closeSplash();
    }

    /**
     * The lookup runs only while unityMethod is null, asking for unityMethodName on unityClassName
     * with one String parameter. A found method is reused on later calls, and a failed lookup is
     * retried on each call. Only the two checked reflection exceptions below are caught and
     * logged.
     */
    protected void enterForeground() {
        try {
            if (unityMethod == null) {
                unityMethod = ReflectionUtil.findMethod(unityClassName, unityMethodName, String.class);
            }
            if (unityMethod != null) {
                unityMethod.invoke(this, "");
            }
        } catch (IllegalAccessException e) {
            NFDebug.LogE("enterForeground IllegalAccessException error =" + e.getMessage());
        } catch (InvocationTargetException e) {
            NFDebug.LogE("enterForeground InvocationTargetException error =" + e.getMessage());
        }
    }

    /**
     * Given to the activity service as its message callback in onCreate; in this class it only
     * logs.
     */
    public void myHandleMessage(Message message) {
        NFDebug.LogD("myHandleMessage");
    }

    /**
     * Only RESULT_OK results reach the service. The launcher API carries no request code, so 0 is
     * passed in its place; for example, a screen closed with RESULT_CANCELED is not forwarded at
     * all.
     */
    protected void myOnActivityResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent intent = result.getData();
            SdkManager.getActivityService().onActivityResult(0, result.getResultCode(), intent);
        }
    }

    /**
     * SdkManager.init runs before any SdkManager getter in this method. The permission and
     * start-for-result launchers are registered here, still before STARTED. Each launcher is
     * handed to its service at creation, so later launches from those services find a registered
     * launcher.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkManager.init();
        SdkManager.getActivityService().initialize(this, this::myHandleMessage, (Object obj) -> onResume2());

        SdkManager.getContentPicker().setLauncher(pickImageLauncher);

        ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> deliverPermissionResult(result));
        SdkManager.getPermissionManager().setPermissionLauncher(permissionLauncher);

        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> myOnActivityResult(result));
        SdkManager.getActivityService().setIntentLauncher(activityResultLauncher);
    }

    /**
     * Results of screens started with a request code (Play Games 9003/9004/9005/9009, the app
     * update flow 99007) go to the activity service, which passes them to the modules.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike myOnActivityResult, this path forwards every result code together with the real
        // request code.
        SdkManager.getActivityService().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The activity service is told before super.onDestroy. This is the reverse of the other
        // lifecycle overrides, which call super first.
        NFDebug.LogD("app onDestroy");
        SdkManager.getActivityService().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        SdkManager.getActivityService().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.getActivityService().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.getActivityService().onResume();
    }

    /**
     * Runs when the activity service invokes the resume callback given to it in onCreate.
     */
    protected void onResume2() {
        enterForeground();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkManager.getActivityService().onStart();
    }

    protected void onStarted() {}

    @Override
    protected void onStop() {
        super.onStop();
        SdkManager.getActivityService().onStop();
    }

    @Keep
    public void renderView()
    {
        SdkManager.getActivityService().renderView();
    }

    public void showAd(int adType, String placement, int valueX, int valueY) {
    }

/**
 * Runs only when both the ad manager and its ad base exist; after showing the inspector it hides
 * the debug view, and otherwise it does nothing.
 */
public void showAdInspector(View view) {
        if (SdkManager.getAdManager() != null && SdkManager.getAdManager().getAdBase() != null) {
            SdkManager.getAdManager().getAdBase().showAdInspector();
            SdkManager.getActivityService().setDebugViewVisible(false);
        }
    }

    public void testAction(String testCmd, String record) {}

    protected void showSplash() {
        SdkManager.getActivityService().showSplash();
    }

}
