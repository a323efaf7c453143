/*
 * Bridges a ComponentActivity to the SDK: each lifecycle callback is forwarded to the handler
 * returned by AppSdk.getActivityHandler(). In onCreate it initialises the SDK, then registers two
 * callbacks with the handler: messages go to myHandleMessage, and the object callback runs
 * onResume2. It also hands result launchers to the file chooser and the permission helper.
 * onResume2 reaches a reflected Unity bridge method, which is looked up once and then cached in a
 * field.
 */
package com.nf.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import callback.MessageCallback;
import callback.ObjectCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import permission.PermissionHelper;
import sdk.AppSdk;
import util.Logger;
import util.ReflectUtil;

public class ActivityBase extends ComponentActivity {

/**
 * Created as a field initializer, so it is registered during construction, before the activity is
 * started, as result launchers require; the raw result is cast to Uri before dispatch.
 */
private final ActivityResultLauncher uriResultLauncher = registerForActivityResult(
        new g.d_2(),
        result -> onUriResult((Uri) result)
);

    private static void handleUriResult(Uri result) {
        AppSdk.getFileChooser().onResult();
    }

    /**
     * Static entry point used by the launcher lambda; it delegates to handleUriResult, which
     * notifies the file chooser that a result arrived.
     */
    public static void onUriResult(Uri result) {
        handleUriResult(result);
    }

    /**
     * Filled on the first successful lookup; if the lookup returns null, every later call repeats
     * it.
     */
    Method enterForegroundMethod = null;
    String unitySendMessageClassName = "com.nf.service.UnitySendMessage";
    String enterForegroundMethodName = "EnterForeground";

    protected void closeSplash() {

        AppSdk.getActivityHandler().closeSplash();
    }

    // Calls the Unity bridge method by reflection when the app returns to the foreground
    protected void enterForeground() {
        try {
            if (enterForegroundMethod == null) {
                enterForegroundMethod = ReflectUtil.findMethod(unitySendMessageClassName, enterForegroundMethodName, String.class);
            }

            if (enterForegroundMethod != null) {
                // The reflected method takes a single String, so an empty string is passed;
                // invocation failures are logged and not rethrown.
                enterForegroundMethod.invoke(this, "");
            }

        } catch (IllegalAccessException e) {
            Logger.error("enterForeground IllegalAccessException error =" + e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Logger.error("enterForeground InvocationTargetException error =" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Default only logs; subclasses override it to receive messages posted through the
     * MessageCallback registered in onCreate.
     */
    public void myHandleMessage(Message message) {
        Logger.debug("myHandleMessage");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first so the framework's own result dispatch happens before the SDK handler
        // sees the result.
        AppSdk.getActivityHandler().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must run before the first getActivityHandler() call below, and so before any other
        // lifecycle method forwards to the handler.
        AppSdk.init();
        AppSdk.getActivityHandler().onCreate(this, new MessageCallback() {

            @Override
            public void onMessage(Message message) {
                myHandleMessage(message);
            }
        }, new ObjectCallback() {

            @Override
            public void onCallback(Object result) {
                // onResume2 is reached only through this callback, not from onResume itself.
                onResume2();
            }
        });

        AppSdk.getFileChooser().setLauncher(uriResultLauncher); // 请在 activity 的 onCreate 方法内调用注册来使用

        PermissionHelper.setPermissionLauncher(registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            PermissionHelper.onPermissionResult((Map) result);
        })); // 请在 activity 的 onCreate 方法内调用注册来使用

    }


    @Override
    protected void onDestroy() {
        Logger.debug("app onDestroy");
        // The handler is torn down before super.onDestroy, while the activity is still alive.
        AppSdk.getActivityHandler().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppSdk.getActivityHandler().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppSdk.getActivityHandler().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppSdk.getActivityHandler().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onResume() {
        super.onResume();

        AppSdk.getActivityHandler().onResume();
    }


    /**
     * Overriding this changes what happens when the handler fires its resume callback.
     */
    protected void onResume2() {
        enterForeground();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppSdk.getActivityHandler().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppSdk.getActivityHandler().onStop();
    }

    public void renderView() {
        AppSdk.getActivityHandler().renderView();
    }

    /**
     * Empty default; subclasses supply ad display.
     */
    public void showAd(int index, String adUnitId, int x, int y) {
    }

    /**
     * Empty hook with no caller in this class.
     */
    protected void onStarted() {

    }

    protected void showSplash() {
        AppSdk.getActivityHandler().showSplash();
    }

    // debug 显示APP出现的问题debug窗口
    public void showAdInspector(View view) {
        // Both getAdManager() and GetAdBase() are null-checked, so nothing happens when the ad
        // layer is not ready; after showing, the handler's inspector flag is set to false.
        if (AppSdk.getAdManager() != null && AppSdk.getAdManager().GetAdBase() != null) {
            AppSdk.getAdManager().GetAdBase().ShowAdInspector();
            AppSdk.getActivityHandler().setInspectorShowing(false);
        }
    }

}
