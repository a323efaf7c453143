/*
 * Connects the app's analytics layer to the Singular SDK. The start method stores the deep-link
 * and attribution callbacks, builds a SingularConfig from the key and secret in the SDK config,
 * and then initialises Singular. Attribution results and resolved deep links feed into
 * reportUserProperty, which records an install type once and lets an "A" value be replaced by "B"
 * or "C". Ad revenue events pass through applyRevenueMultiplier, which uses a remote config that
 * is parsed once and cached in cachedConfig. Revenue that ends up at zero or below is not sent.
 */
package app.analytics.singular;

import android.content.Intent;

import app.analytics.base.SingularAdapter;
import app.analytics.data.SingularEvent;
import app.callbacks.ResumeCallback;
import eb.AdKeys;
import event.EventChannel;
import sdk.SdkManager;
import util.ChannelUtil;
import fc.EventLogger;
import util.StringUtil;
import base.RemoteConfig;

import com.nf.ad.data.AdRevenueData;
import com.nf.model.NFDeepLinkData;
import com.nf.singular.SingularData;
import com.nf.util.NFBundle;
import com.nf.util.debug.NFDebug;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularConfig;
import com.singular.sdk.SingularLinkHandler;
import com.singular.sdk.SingularLinkParams;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class SingularAnalytics extends SingularAdapter
{
	private	ResumeCallback		deepLinkCallback;
	private	ResumeCallback		attributionCallback;
	/**
	 * Stays null until a non-empty remote revenue config has been parsed; after that the parsed
	 * config is reused.
	 */
	com.alibaba.fastjson2.JSONObject	cachedConfig;
	public SingularAnalytics()
	{
	   logVersionName("nf_singular", "com.nf.singular.BuildConfig");

	}

	public static void Init()
	{
		initWithCallbacks(null, null, null);
	}

	public static void initWithCallbacks(String from_dt_id, ResumeCallback cb_droplink, ResumeCallback cb_attribute)
	{
		getInstance().start(from_dt_id, cb_droplink, cb_attribute);
	}

	private static SingularAnalytics instance        = null;
	/**
	 * Creates the singleton lazily, and only on that first creation registers it with the adapter
	 * manager under "nf_singular".
	 */
	protected static SingularAnalytics getInstance()
	{
	     if (instance == null)
	     {
	     	instance = new SingularAnalytics();
    		SdkManager.getAdapterManager().addAdapters("nf_singular", instance);
	     }
	     return instance;
	}

	/**
	 * A positive scale takes priority and multiplies the revenue. Otherwise a positive threshold
	 * sets the revenue to zero when revenue × 1000 does not exceed the threshold. For example,
	 * 0.002 with threshold 5 gives 2, so it becomes 0, while 0.01 gives 10 and is kept. With
	 * neither value set, the revenue is returned unchanged.
	 */
	private double applyRevenueMultiplier(double revenue)
	{
		// When the config string is empty, cachedConfig stays null, so the parse is attempted
		// again on the next call.
		if(cachedConfig == null && SdkManager.getConfig() != null)
		{
			String configStr = RemoteConfig.getString(AdKeys.REVENUE_CONFIG);
			if(!configStr.isEmpty())
			{
				cachedConfig = com.alibaba.fastjson2.JSON.parseObject(configStr);
			}
		}

		if(cachedConfig != null)
		{			
			double revenueScale = 0.0;
			double revenueThreshold = 0.0;
			if(cachedConfig.containsKey(AdKeys.REVENUE_SCALE))
			{
				revenueScale = cachedConfig.getDoubleValue(AdKeys.REVENUE_SCALE);
			}
			if(cachedConfig.containsKey(AdKeys.REVENUE_THRESHOLD))
			{
				revenueThreshold = cachedConfig.getDoubleValue(AdKeys.REVENUE_THRESHOLD);
			}
			if(revenueScale > 0.0)
			{
				revenue = revenue * revenueScale;
			}
			else if(revenueThreshold > 0.0)
			{
				if(!(revenue * 1000.0 > revenueThreshold))
				{
					revenue = 0.0;
				}
				
			}			
		}

		return revenue;
	}

	/**
	 * Runs only when the attribution map has a "network" key. Any non-empty network other than
	 * "Organic" marks the install type as "C". The network name is always sent as a once-only user
	 * property, passed to the attribution callback, and stored in the user properties.
	 */
	private void onAttribution(Map attributionData)
	{
		NFDebug.LogD("nf_singular", "Attribution=", NFDebug.LogStr(attributionData));
		if(attributionData.containsKey("network"))
		{
			String networkName = attributionData.get("network").toString();

			if(!StringUtil.isEmpty(networkName) && !networkName.equals("Organic"))
			{
				this.reportUserProperty("C");
			}

			NFBundle b = NFBundle.obtainWith(AdKeys.NETWORK_NAME, networkName);
			SdkManager.getEventBus().logEvent(EventChannel.DataTower, "UserPropertiesOnceNBundle", b);
			SdkManager.getEventBus().logEvent(EventChannel.ShuShuEvent, "UserPropertiesOnceNBundle", b);
			// The bundle is recycled only after both channels have logged it.
			b.recycle();
			
			if(this.attributionCallback != null)
			{
				this.attributionCallback.onResult(attributionData);
			}
			SdkManager.getUserProperties().set(AdKeys.NETWORK_NAME, networkName);
		}
	}

	/**
	 * Reports only when no install type is stored, or when the stored type is "A" and the new one
	 * is "B" or "C". So a stored "A" followed by "C" is reported, but a stored "B" followed by "C"
	 * is skipped. The value is saved afterwards so that later calls compare against it.
	 */
	private void reportUserProperty(String type)
	{
		String last_deepLink = EventLogger.getString(AdKeys.INSTALL_TYPE);
		if(StringUtil.isEmpty(last_deepLink) || (last_deepLink.equals("A") && (type.equals("B") || type.equals("C"))))
		{
			//上报自定义属性:深度链接
			NFBundle b = NFBundle.obtainWith(AdKeys.INSTALL_TYPE, type);
			SdkManager.getEventBus().logEvent(EventChannel.FirebaseEvent, "UserPropertiesNBundle", b);
			SdkManager.getEventBus().logEvent(EventChannel.DataTower, "UserPropertiesNBundle", b);
			SdkManager.getEventBus().logEvent(EventChannel.ShuShuEvent, "UserPropertiesNBundle", b);
			b.recycle();
			EventLogger.putString(AdKeys.INSTALL_TYPE, type);
		}
	}

	@Override
	public void logEvent(String value)
	{
		Singular.event(value);
	}
	
	@Override
	public void logEventJson(String value, JSONObject extra)
	{
		Singular.eventJSON(value, extra);
	}

	@Override
	public void onEventData(SingularEvent event)
	{
		// Only "AdRevenue" events are handled, and they are cast to AdRevenueData. Every other
		// event type is ignored.
		if(event != null && Objects.equals(event.eventType, "AdRevenue"))
		{
			reportAdRevenue((AdRevenueData) event);
		}
	}

	@Override
	public void logRevenue(String currency, double amount, Object extra)
	{
		NFDebug.LogD("nf_singular", "currency=", currency, "amount=", NFDebug.LogStr(Double.valueOf(amount)));
		
		Singular.revenue(currency, amount, extra);
	}

	/**
	 * The revenue adjustment runs first. Zero or negative results stop here, before any
	 * SingularData is taken from the pool.
	 */
	public void reportAdRevenue(AdRevenueData data)
	{
        double finalRevenue = this.applyRevenueMultiplier(data.revenue);
		if (finalRevenue <= 0.0)
		{
			NFDebug.LogD("nf_singular", "not report");
			return;
		}

		SingularData singularData = SingularData.Create();
		singularData.setSingularAdData(data.adPlatform, data.currency, finalRevenue);
        
        if (!StringUtil.isEmpty(data.adUnitId)) 
        {
            singularData.withAdUnitId(data.adUnitId);
        }
        if (!StringUtil.isEmpty(data.adGroupId)) 
        {
            singularData.withAdGroupId(data.adGroupId);
        }
        // The network name is set even when empty, unlike the optional fields around it, which are
        // added only when non-empty.
        singularData.withNetworkName(data.networkName);
        if (!StringUtil.isEmpty(data.adType)) 
        {
            singularData.withAdType(data.adType);
        }
        if (!StringUtil.isEmpty(data.impressionId)) 
        {
            singularData.withImpressionId(data.impressionId);
        }
        if (!StringUtil.isEmpty(data.adPlacementName)) 
        {
            singularData.withAdPlacementName(data.adPlacementName);
        }
        if(NFDebug.IsDebug())
        {
            NFDebug.LogD("nf_singular", singularData.GetSingularAdData().toString());
        }
        Singular.adRevenue(singularData.GetSingularAdData());
        // The pooled SingularData is recycled only after Singular.adRevenue has consumed its data.
        singularData.recycle();


	}

	/**
	 * The callbacks are stored before the key check, so they stay set even when initialisation
	 * stops early because the key or secret is missing.
	 */
	protected void start(String from_dt_id, ResumeCallback cb_droplink, ResumeCallback cb_attribute)
	{
		//deep-link 适配
		this.deepLinkCallback = cb_droplink;
		//归因适配
		this.attributionCallback = cb_attribute;

		String sdkKey = SdkManager.getConfig().getOtherString("lib_singular_key");
		String secret = SdkManager.getConfig().getOtherString("lib_singular_secret");

		if(StringUtil.isEmpty(sdkKey) || StringUtil.isEmpty(secret))
		{
			NFDebug.LogE("nf_singular", "sdk_key or sdk_secret is null");
			return;
		}

		SingularConfig config = new SingularConfig(sdkKey, secret);
		config.withGlobalProperty("app_version", ChannelUtil.getVersionName(), true);
		if(!StringUtil.isEmpty(from_dt_id))
		{
			config.withGlobalProperty("dt_id", from_dt_id, true);
		}

		config.withSingularDeviceAttribution(attributionData ->
		{
			onAttribution(attributionData);
		});

        // The deep-link handler is registered only when a deep-link callback was given. In that
        // case "A" is reported first, so a later resolved link can upgrade it to "B".
        if (this.deepLinkCallback != null)
        {
        	//无论有无渠道都上传事件
			this.reportUserProperty("A");
        	
            // Passed to withSingularLink as its time limit for resolving the link.
            long retryTime = 10;
            Intent sLink = getActivity().getIntent();
            config.withSingularLink(sLink, new SingularLinkHandler() 
            {
                @Override
                public void onResolved(SingularLinkParams params) 
                {
                    NFDeepLinkData deepLinkData = new NFDeepLinkData();
                    deepLinkData.mDeeplink = params.getDeeplink();
                    deepLinkData.mPassthrough = params.getPassthrough();
                    deepLinkData.mIsDeferred = params.isDeferred();
                    deepLinkCallback.onResult(deepLinkData);
                    NFDebug.LogD("nf_singular", "onResolved: ", NFDebug.LogStr(deepLinkData));

                    reportUserProperty("B");
                }
            }, retryTime);
        }
		
		if (SdkManager.getConfig().getOtherStrToInt("lib_singular_OAID") == 1 ) 
		{
			config.withOAIDCollection();
		}

		// After init, tracking that was stopped earlier is resumed.
		Singular.init(getActivity(), config);
		if (Singular.isAllTrackingStopped()) 
		{
			Singular.resumeAllTracking();
		}
	}
}
