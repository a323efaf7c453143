/*
 * Resolves and caches the ad unit id for AppLovin ads. On an Amazon build running on Fire OS it
 * takes the alternate value from the ad parameters, and otherwise it takes the main value.
 */
package app.ad.applovin;

import android.app.Activity;

import util.StringUtil;

import com.applovin.sdk.AppLovinSdkUtils;
import com.nf.ad.base.AdInterface;
import com.nf.applovin.core.ApplovinMaxMgr;
import com.nf.ad.data.NFAdParamUnit;

/**
 * Subclasses get the shared id lookup from this base and supply the rest of the AdInterface
 * behaviour themselves.
 */
public abstract class ApplovinAdBase extends AdInterface 
{
	public ApplovinAdBase(Activity activity, NFAdParamUnit paramAd, int adEnum)
	{
		super(activity, paramAd, adEnum);


	}

	@Override
	public String getAdUnitId() 
	{	
		// The id is computed only while the cached field is empty, so an empty parameter value is
		// looked up again on every call.
		if(StringUtil.isEmpty(mAdUnitId))
		{
			if(ApplovinMaxMgr.getInstance().isAmazon() && AppLovinSdkUtils.isFireOS(mActivity))
			{
				mAdUnitId = mParamAd.OtherValue;
			}
			else if(StringUtil.isEmpty(mAdUnitId))
			{
				mAdUnitId = mParamAd.Value;
			}
		}		
		return mAdUnitId;
	}

}
