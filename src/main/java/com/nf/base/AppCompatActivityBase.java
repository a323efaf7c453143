/*
 * Base activity that hands lifecycle events and activity results to the SdkManager singleton,
 * after the framework's own handling except on destroy. In onCreate it prepares the manager and
 * registers two callbacks: SDK messages are routed to myHandleMessage, and the resume callback
 * runs onResume2, so subclasses react by overriding those two hooks. enterForeground looks up a
 * method by reflection, calls it, and caches the lookup between calls.
 */
package com.nf.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.MessageCallback;
import app.callbacks.ResumeCallback;

import com.nf.util.debug.NFDebug;

import sdk.SdkManager;

import helpers.ReflectionUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppCompatActivityBase extends AppCompatActivity {


    /**
     * Cached result of the reflective lookup. It stays null while the lookup fails, so each
     * enterForeground call retries it.
     */
    Method sendMessageMethod = null;
    String unityClassName = "com.nf.service.UnitySendMessage";
    String unityMethodName = "EnterForeground";


    /**
     * 处理外部消息，子类需要重写该方法。
     */
    public void myHandleMessage(Message msg)
    {
        NFDebug.LogD("myHandleMessage");
    }


    public void showAd(final int adType, final String userData, final int aid, final int state){

    }



    // 程序入口
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is prepared before the instance is fetched and given this activity and its
        // two callbacks.
        SdkManager.prepare();
        SdkManager.getInstance().onCreate(this, new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                myHandleMessage(msg);
            }
        }, new ResumeCallback() {
            @Override
            public void onCallback(Object result) {
                onResume2();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        SdkManager.getInstance().onResume();
    }

    protected void onResume2(){
        
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.getInstance().onPause();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        SdkManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        NFDebug.LogD("app onDestroy");

        // The SDK is torn down while the activity is still alive, before the framework's onDestroy
        // runs.
        SdkManager.getInstance().onDestroy();
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // 启动闪屏页面
    protected void showSplash() {
        SdkManager.getInstance().showSplash();
    }

    // 结束闪屏页面
    protected void closeSplash() {
        SdkManager.getInstance().closeSplash();
    }

    @Override
    protected void onStop() {
        super.onStop();

        SdkManager.getInstance().onStop();
    }

    protected void enterForeground() {
        try {
            if (null == sendMessageMethod) {
                //获取反射函数
                sendMessageMethod = ReflectionUtil.findMethod(unityClassName, unityMethodName, String.class);
            }

            if (null != sendMessageMethod) {
                // Called with an empty string as its single String argument; a null lookup result
                // skips the call.
                sendMessageMethod.invoke(this, "");
            }
        } catch (IllegalAccessException e) {
            NFDebug.LogE("enterForeground IllegalAccessException error =" + e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            NFDebug.LogE("enterForeground InvocationTargetException error =" + e.getMessage());
            e.printStackTrace();
        }
    }


    public void showAdInspector(View view) {
    }

}
