/*
 * Measures how long the app stays in the background and reports it. onPause stamps the time and
 * arms a flag unless the app manager says this pause should be ignored; the next onResume reports
 * the elapsed milliseconds and clears the flag. The other callbacks only log or defer to the
 * interface defaults.
 */
package com.nf.service;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import common.NFLog;

import core.NFServices;

public class NFLifecycleObserver implements DefaultLifecycleObserver
{
	long pauseTimeMillis = 0;
	long resumeTimeMillis = 0;
	/**
	 * Set only by a counted pause, so a resume after an ignored pause reports nothing.
	 */
	boolean pausedForReport = false;

	@Override
	public void onCreate(@NonNull LifecycleOwner owner) {
		DefaultLifecycleObserver.super.onCreate(owner);
	}

	@Override
	public void onStart(@NonNull LifecycleOwner owner)
	{
		NFLog.log("nf_common_lib", "LifecycleObserver onStart");
	}

	/**
	 * Switch to foreground
	 */
	@Override
	public void onResume(@NonNull LifecycleOwner owner)
	{
		NFLog.log("nf_common_lib", "LifecycleObserver onResume");
		if(pausedForReport) {
			resumeTimeMillis = System.currentTimeMillis();
			// Example: paused at 10,000 ms and resumed at 25,000 ms, this reports 15,000.
			long backgroundTime = resumeTimeMillis - pauseTimeMillis;
			NFServices.getAppManager().reportBackgroundTime(backgroundTime);
			pauseTimeMillis = 0;
		}
		pausedForReport = false;
	}

	/**
	 * Switch to background
	 */
	@Override
	public void onPause(@NonNull LifecycleOwner owner)
	{
		NFLog.log("nf_common_lib", "LifecycleObserver onPause");
		// An ignored pause records no timestamp and does not arm the report.
		if(NFServices.getAppManager().isPauseIgnored()){
			return;
		}
		pauseTimeMillis = System.currentTimeMillis();
		pausedForReport = true;
	}

	@Override
	public void onStop(@NonNull LifecycleOwner owner)
	{
		DefaultLifecycleObserver.super.onStop(owner);
	}

	/**
	 * Destroy the activity of lifecycle
	 */
	@Override
	public void onDestroy(@NonNull LifecycleOwner owner)
	{
		NFLog.log("nf_common_lib", "LifecycleObserver onDestroy");
	}

}
