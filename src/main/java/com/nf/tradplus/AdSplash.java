/*
 * Shows a TradPlus splash ad (TPSplash) in a container view that is added over the activity's
 * content and stays hidden until a show. initAd adds the view, creates the ad with an orientation
 * custom parameter, attaches a listener and starts the first load. loadAd clears mIsLoaded and
 * posts loadSplashAd to the UI thread, and onAdLoaded sets mIsLoaded again. showAd needs that flag
 * before it sets the shared show flag and posts showSplashAd. Closing hides the container, clears
 * the show flag and starts the next load, and a failed load schedules a delayed retry.
 */
package com.nf.tradplus;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import core.common.analytics.AdStatistics;
import core.common.session.AdSessionManager;
import core.common.util.LogUtil;
import core.common.util.OrientationUtil;

import com.nf.ad.AdInterface;
import com.nf.ad.data.NFAdParamUnit;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.splash.SplashAdListener;
import com.tradplus.ads.open.splash.TPSplash;

import java.util.HashMap;
import java.util.Map;

public class AdSplash extends AdInterface {

	/**
	 * Created in initAd and nulled in onDestroy.
	 */
	TPSplash splashAd;
	/**
	 * Null until addSplashView finds it by id after inflating, and again after onDestroy.
	 */
	ViewGroup splashContainer;
	
	public AdSplash(Activity activity, NFAdParamUnit param, int type) {
		super(activity, param, type);
		
		// Place id used for reporting until showAd replaces it.
		mPlaceId = "Splash";
	}
	
	private void addSplashView() {
	    try {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            
    		// Inflated with no parent, so its size and gravity come from the params passed to
    		// addContentView.
    		View adView = LayoutInflater.from(mActivity).inflate(R.layout.splash_layout, null);
            if ( adView != null )
            {
                mActivity.addContentView(adView, layoutParams);
                
                splashContainer = mActivity.findViewById(R.id.splash_container);
                // Kept hidden until showSplashAd finds the ad ready.
                splashContainer.setVisibility(View.GONE);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
	}
	
	private void loadSplashAd() {
		try {
			if (splashAd != null) {
				// 加载广告
				AdStatistics.trackSplashEvent("nf_tp_lib", "ad_load", mPlaceId, "", "");
				// The ad is loaded into the container that addSplashView found.
				splashAd.loadAd(splashContainer);
			}
        } catch (Exception exception) {
            exception.printStackTrace();
        }
	}
	
	private void showSplashAd() {
		try {
		    // The SDK's own readiness is checked here, on top of the mIsLoaded check in showAd.
		    if ( splashAd != null && splashAd.isReady() )
		    {
				AdStatistics.trackSplashEvent("nf_tp_lib", "ad_show", mPlaceId, "", "");
				splashContainer.setVisibility(View.VISIBLE);
		    	splashAd.showAd();
		    }
		    else
		    {
		    	// Nothing is shown, so no close callback will clear the flag showAd set.
		    	AdSessionManager.getShowState().setShowing(false);
		    }
		} catch (Exception cause) {
			cause.printStackTrace();
		}
	}
	
	@Override
	public void initAd() {
		if (mIsInit) {
			return;
		}
		mIsInit = true;
		if (mActivity == null) {
			mIsInit = false;
			return;
		}
		
		// Both this call and loadSplashAd go through runOnUiThread in that order, so the container
		// exists before the first load uses it.
		mActivity.runOnUiThread(() -> addSplashView());

		try {
			splashAd = new TPSplash(mActivity, mParamAd.Value);

			Map<String, Object> customParams = new HashMap<>();
            // Orientation is passed as a custom parameter: 1 in portrait, otherwise 2.
            if (OrientationUtil.isPortrait()) {
                customParams.put("Admob_Direction", 1);
            } else {
                customParams.put("Admob_Direction", 2);
            }
			splashAd.setCustomParams(customParams);

			splashAd.setAdListener(new SplashAdListener() {
				@Override
				public void onAdLoaded(TPAdInfo adInfo, TPBaseAd tpAd) {
                    // This flag is what lets showAd go ahead.
                    mIsLoaded = true;
					LogUtil.log("nf_tp_lib", "AdSplash onAdLoaded: ");
					AdStatistics.trackSplashEvent("nf_tp_lib", "ad_sdk_load_success", mPlaceId, "", "");
                    AdEventTracker.trackAdEvent("splash_loaded", adInfo);
				}

				@Override
				public void onAdLoadFailed(TPAdError error) {
					LogUtil.log("nf_tp_lib", "AdSplash onAdFailed: ", LogUtil.intToString(error.getErrorCode()), " msg ： ", error.getErrorMsg());
					AdStatistics.trackSplashEvent("nf_tp_lib", "ad_sdk_load_fail", mPlaceId, "", AdConfigManager.getInstance().getErrorMessage(error.getErrorCode()));
					// A failed load is retried after the same 180000 ms default delay AdNativeBanner uses.
					AdConfigManager.getInstance().SendMessageDelayed(mMapKey, "Load", mType, 180000L);
				}

				@Override
				public void onAdImpression(TPAdInfo adInfo) {
					LogUtil.log("nf_tp_lib", "AdSplash onAdImpression: ");
					AdStatistics.trackSplashEvent("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                    AdEventTracker.trackAdEvent("splash_show", adInfo);
                    AdEventTracker.onAdStatus(18, mType, mPlaceId, adInfo, false);
				}

				@Override
				public void onAdClosed(TPAdInfo adInfo) {
					LogUtil.log("nf_tp_lib", "AdSplash onAdClosed: ");
					AdStatistics.trackSplashEvent("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
					AdSessionManager.getShowState().setShowing(false);
					// Starting the next load also resets mIsLoaded, so another show must wait for
					// onAdLoaded.
					loadAd();
                    splashContainer.setVisibility(View.GONE);

                    // Status 15 is reported after the container is hidden.
                    AdEventTracker.onAdStatus(15, mType, mPlaceId, adInfo, false);
				}

				@Override
				public void onAdClicked(TPAdInfo adInfo) {
					LogUtil.log("nf_tp_lib", "AdSplash onAdClicked: ");
					AdStatistics.trackSplashEvent("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");
                    AdEventTracker.trackAdEvent("splash_tap", adInfo);
				}
				
			});

			loadAd();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
	}

	@Override
	public boolean isReady() {
		// The no-argument form uses the SDK's readiness.
		return isReady(1,"");
	}

	@Override
	public void loadAd() {
        // Cleared before each load, so showAd refuses until onAdLoaded fires for this load.
        mIsLoaded = false;
		if(mActivity != null){
			mActivity.runOnUiThread(() -> loadSplashAd());
		}
	}
	
	@Override
	public void onResume() {
		
	}
	
	@Override
	public void onPause() {
		
	}

	@Override
	public void onDestroy() {
		
		if (splashContainer != null)
		{
			// The container is hidden before the reference is dropped.
			splashContainer.setVisibility(View.GONE);
			splashContainer = null;
		}
		
		if ( splashAd != null )
		{
			splashAd.onDestroy();
			splashAd = null;
		}
	}

	@Override
	public void showAd(String placeId) {
	    mPlaceId = placeId;
	    if ( mActivity != null )
	    {
	        AdStatistics.trackSplashEvent("nf_tp_lib", "ad_request", mPlaceId, "", "");
            // A show before loading finishes only logs and returns, leaving the show flag
            // untouched.
            if (! mIsLoaded)
            {
                LogUtil.log("nf_tp_lib", "AdSplash onAdFailed: 还没加载成功");
                return;
            }

            AdSessionManager.getShowState().setShowing(true);
            mActivity.runOnUiThread(() -> showSplashAd());
	    }
	}
	
    @Override
    public boolean isReady(int type, String placeId) {
        if(splashAd != null){
            // Type 1 asks the SDK; other types use mIsLoaded; without an ad the answer is false.
            if(type == 1){
                return splashAd.isReady();
            }
            return mIsLoaded;
        }
        return false;
    }
}
