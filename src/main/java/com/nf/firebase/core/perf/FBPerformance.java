/*
 * Times named sections of the app with Firebase Performance traces driven by event-bus messages.
 * getInstance creates the single adapter, registers it with the adapter manager and subscribes it
 * to the FBPerformance channel. After that, a startPerformance event starts a trace and stores it
 * in the shared static map under its name, and a stopPerformance event with the same name stops
 * and removes it. initActivity turns Firebase's logcat output on or off from a channel resource
 * flag.
 */
package com.nf.firebase.core.perf;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.logging.AndroidLogger;
import com.google.firebase.perf.metrics.Trace;
import com.nf.adapter.AdapterBase;
import com.nf.event.NFEvent;
import com.nf.util.debug.NFDebug;

import com.snake.io.slither.merge.fun.game.R;

import sdk.SdkManager;

import util.ChannelUtil;

import event.EventChannel;
import gb.EventListener;

import java.util.HashMap;
import java.util.Map;

public class FBPerformance extends AdapterBase implements EventListener
{
    @Override
    public void onEvent(NFEvent event)
    {
        try
        {
            // Any other action is ignored, and an exception from either branch is logged rather
            // than thrown back to the bus.
            if(event.mEventAction.equals("startPerformance"))
            {
                startPerformance(event.getString());
            }
            else if(event.mEventAction.equals("stopPerformance"))
            {
                stopPerformance(event.getString());
            }
        }
        catch (Exception e)
        {
            NFDebug.LogE("nf_firebase_performance", e);
        }
    }

    public static Map traces = new HashMap()
    {
    };
    private static FBPerformance instance = null;
    public static FBPerformance getInstance()
    {
        if (instance == null)
        {
            instance = new FBPerformance();
            SdkManager.getAdapterManager().addAdapters("nf_firebase_performance", instance);
            SdkManager.getEventBus().subscribe(EventChannel.FBPerformance, instance);
        }
        return instance;
    }

    public FBPerformance()
    {
        logVersionName("nf_firebase_performance", "com.nf.firebase.core.perf.BuildConfig");
    }
    private void startPerformance(String traceName)
    {
        Trace trace = FirebasePerformance.getInstance().newTrace(traceName);
        NFDebug.LogD("nf_firebase_performance", "Starting trace");
        trace.start();
        traces.put(traceName, trace);
    }

    private void stopPerformance(String traceName)
    {
        // A name with no stored trace does nothing, so a stop without a matching start leaves the
        // map unchanged.
        if (traces.containsKey(traceName))
        {
            Trace trace = (Trace) traces.get(traceName);
            if (trace != null)
            {
                trace.stop();
            }
            traces.remove(traceName);
        }
    }

    @Override
    protected void initActivity()
    {
        boolean logEnabled = ChannelUtil.isEnabled(R.bool.lib_firebase_log_enabled);
        AndroidLogger.getInstance().setLogcatEnabled(logEnabled);
    }
}
