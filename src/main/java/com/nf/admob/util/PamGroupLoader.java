/*
 * Loads user-group rules from JSON into separate lists for rewarded and interstitial ads, then
 * maps a user's last iLTV value to a group name sent as ad request key-values. loadPreferences
 * prefers a stored PAM_CONFIG string and falls back to a bundled asset, while loadFromJson takes a
 * given string. Both rebuild the shared map and lists before parsing. Until one of them runs, the
 * lists are null and every lookup finds no group. buildKeyVals picks the first group in list order
 * whose range holds the value.
 */
package com.nf.admob.util;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.nf.util.debug.NFDebug;

import eb.AdKeys;

import sdk.SdkManager;

import util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PamGroupLoader  {
	/**
	 * Set true only when the bundled asset is parsed; the stored-config path leaves it unchanged.
	 */
	boolean loaded;
	/**
	 * Keyed by ad type and group value, so each ad type keeps its own group for a shared value.
	 */
	Map groupsByValue;
	/**
	 * Groups are kept in JSON order, and lookup order matters because the first matching range
	 * wins.
	 */
	List rewardedGroups;
	List interstitialGroups;

	/**
	 * The group gets only its value here, is appended to the list and is returned, so the caller
	 * sets the range on the same object the list holds.
	 */
	private static PamGroup addGroup(List groups, String value) {
		PamGroup group = new PamGroup();
		group.value = value;
		groups.add(group);
		return group;
	}



	/**
	 * Ad type 3 selects interstitial groups and 4 selects rewarded; any other type gets no list
	 * and returns null. Ranges are half-open: with range [0.5, 1.0], 0.5 matches but 1.0 does not,
	 * so adjacent groups such as [0, 0.5] and [0.5, 1.0] never both match.
	 */
	private String findGroupValue(double lastILTV, int adType) {
		List groups = null;
		if(adType == 3){
			groups = this.interstitialGroups;
		}else if(adType == 4){
			groups = this.rewardedGroups;
		}

		if (groups == null || groups.isEmpty()) {
			NFDebug.LogW("nf_admob", "No PAM data available for ad type: " + adType);
			return null;
		}

		for (Object object : groups) {
			PamGroup group = (PamGroup) object;
			if(group.range == null || group.range.size() != 2){
				NFDebug.LogW("nf_admob", "Invalid range for group " + group.value);
				continue;
			}

			double min = group.range.get(0);
			double max = group.range.get(1);

			if(lastILTV >= min && lastILTV < max){
				return group.value;
			}
		}
		return null;
	}

	/**
	 * A null root is logged and ignored. parseGroups catches its own errors, so a failure while
	 * parsing rewarded still lets interstitial parse.
	 */
	private void applyJsonValues(JSONObject root) {
		if (root == null) {
            NFDebug.LogW("nf_admob", "JSON object is null, cannot predicate ad values.");
			return;
		}
		try {
			// Rewarded is parsed first. Each type adds its own groups, even for a value both use.
			parseGroups(root, "rewarded", this.rewardedGroups);
			parseGroups(root, "interstitial", this.interstitialGroups);
		} catch (Exception e) {
            NFDebug.LogE("nf_admob", "Error processing ad values: " + e.getMessage());
		}
	}

	/**
	 * Reads root[adTypeKey].userGroup as an array of {value, range} objects. A null entry, an
	 * empty value or a range that is not exactly two numbers is skipped with a warning, and the
	 * loop goes on.
	 */
	private void parseGroups(JSONObject root, String adTypeKey, List targetGroups) {
		try {
			JSONObject adTypeObject = root.getJSONObject(adTypeKey);
			if (adTypeObject == null) {
                NFDebug.LogW("nf_admob", "No " + adTypeKey + " data found in JSON.");
				return;
			}
			JSONArray userGroupArray = adTypeObject.getJSONArray("userGroup");
			if (userGroupArray == null) {
                NFDebug.LogW("nf_admob", "No user groups found for ", adTypeKey);
				return;
			}
			for (int i = 0; i < userGroupArray.size(); i++) {
				JSONObject groupObj = userGroupArray.getJSONObject(i);
				if (groupObj == null) {
                    NFDebug.LogW("nf_admob", "Null group found in ", adTypeKey, " user groups.");
					continue;
				}
				String value = groupObj.getString("value");
				if (StringUtil.isEmpty(value)) {
                    NFDebug.LogW("nf_admob", "Empty group value found in ", adTypeKey);
					continue;
				}
				List<Double> range = groupObj.getList("range", Double.class);
				if (range == null || range.size() != 2) {
                    NFDebug.LogW("nf_admob", "Invalid or missing range for group ", value, " in " + adTypeKey);
					continue;
				}
				// A value repeated within one ad type reuses that type's group and overwrites its
				// range, so the last entry's range wins.
				PamGroup group = (PamGroup) groupsByValue.computeIfAbsent(adTypeKey + ":" + value, s -> addGroup(targetGroups, value));
				group.range = range;
			}
		} catch (Exception e) {
            NFDebug.LogE("nf_admob", "Error processing " + adTypeKey + " data: " + e.getMessage());
		}
	}

	/**
	 * data must not be null, since lastILTV is read from it directly. With no match the returned
	 * Bundle is empty; with a match it nests {userGroup: value} under admob_custom_keyvals.
	 */
	public Bundle buildKeyVals(int adType, ltv.LtvData data) {
		double lastILTV = data.lastILTV;
		Bundle keyVals = new Bundle();
		String userGroup = findGroupValue(lastILTV, adType);
		if (userGroup != null) {
			Bundle pam = new Bundle();
			pam.putString("userGroup", userGroup);
			keyVals.putBundle("admob_custom_keyvals", pam);
            NFDebug.LogD("nf_admob", NFDebug.LogAdType(adType),  "  PAM:  ",  NFDebug.LogStr(keyVals));
		} else {
            NFDebug.LogD("nf_admob", NFDebug.LogAdType(adType), "  PAM:  No group value found for last_iLTV: ", NFDebug.LogStr(lastILTV));
		}
		return keyVals;
	}


	/**
	 * All three collections are reset first, so the old groups are gone even if reading then
	 * fails. A non-empty stored PAM_CONFIG string takes precedence over the asset file.
	 */
	public void loadPreferences(Activity activity) {
		groupsByValue = new HashMap();
		rewardedGroups = new ArrayList();
		interstitialGroups = new ArrayList();
		InputStream inputStream = null;

		try {
			String storedConfig = null;
			if (SdkManager.getDataManager() != null){
				storedConfig = SdkManager.getDataManager().getString(AdKeys.PAM_CONFIG);
			}
			if (StringUtil.isEmpty(storedConfig)) {  // 本地读取
				inputStream = activity.getAssets().open("nf_local_preferences.json");
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				inputStream.close();
				String jsonString = new String(buffer, "UTF-8");
				JSONObject root = JSONObject.parseObject(jsonString); // 本地json
				loaded = true;
				applyJsonValues(root); // 处理数据
			}else{
				loadFromJson(storedConfig);
			}

		} catch (IOException e) {
			NFDebug.LogE("nf_admob", e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					NFDebug.LogE("nf_admob", e);
				}
			}
		}
	}

	/**
	 * A null argument falls back to the stored PAM_CONFIG string. The collections are replaced
	 * only when parsing yields a non-null object, so otherwise the current groups stay.
	 */
	public void loadFromJson(String strJson) {

		if(strJson == null){
            if (SdkManager.getDataManager() != null){
                strJson = SdkManager.getDataManager().getString(AdKeys.PAM_CONFIG);
            }
        }
		JSONObject root = JSONObject.parseObject(strJson); // 传入参数
		if (root != null)
		{
			// The new config replaces the groups loaded before.
			groupsByValue = new HashMap();
			rewardedGroups = new ArrayList();
			interstitialGroups = new ArrayList();
			applyJsonValues(root); // 处理数据
		}

	}
}
