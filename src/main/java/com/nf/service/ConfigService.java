/*
 * Loads a JSON configuration from an asset file and answers typed lookups in two of its sections.
 * onCreate reads the asset, reshapes the text, parses it into config and sets loaded. The getters
 * cache the "Other" and "ParamKeyValue" sub-objects from config on first use. If no load has
 * succeeded, a section stays null and each getter returns its fallback value. findConfigErrorLog
 * reports a failed load together with how far onCreate got.
 */
package com.nf.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson2.JSONObject;
import com.nf.util.debug.NFDebug;

import fc.JsonTextUtil;
import fc.TimeUtil;
import fc.AssetUtil;

public class ConfigService {
  private JSONObject config;

  private String configName;
  /**
   * Set to 1 once the asset text has been read and to 2 once parsing finished, so the error
   * message shows which step was reached.
   */
  private int testIndex;
  public boolean loaded = false;

  public void findConfigErrorLog(){
    if(!loaded) {
      String errorMsg = "read String From Asset error:" + configName + ", _testIdx = " + testIndex;
      NFDebug.LogE( "nf_common",   new Exception(errorMsg) );
    }
  }

  protected JSONObject otherConfig;

  protected JSONObject paramConfig;

  public JSONObject getConfig() {
    return config;
  }

  /**
   * Only the text "true", in any case, gives true; a missing section gives "" and a missing key
   * gives null, and both end as false.
   */
  public boolean getOtherBool(String key) {
    setOtherConfig();
    final String value = getOtherString(key);
    if(value != null)
      return Boolean.parseBoolean(value);
    return false;
  }

  /**
   * A missing key reads as 0 through getIntValue, the same as a missing section.
   */
  public int getOtherInteger(String key) {
    setOtherConfig();
    if(otherConfig != null){
      return otherConfig.getIntValue(key);
    }
    return 0;
  }

  /**
   * A missing section or value gives 0; a value that is not a number throws
   * NumberFormatException to the caller.
   */
  public int getOtherStrToInt(String key){
    final String value = getOtherString(key);
    if(value != null && !value.isEmpty())
      return Integer.parseInt(value);
    return 0;
  }

  /**
   * Returns "" when the Other section is missing, but null when the section exists without the
   * key.
   */
  public String getOtherString(String key) {
    setOtherConfig();
    if(otherConfig != null){
      return otherConfig.getString(key);
    }
    return "";
  }

  /**
   * Falls back to the key itself, so getParam("3") with no "3" entry returns "3"; while config is
   * null the section lookup is retried on every call.
   */
  public String getParam(String key) {
    // 获取参数时才去初始化 ParamKeyValue
    if (paramConfig == null) {
      if (config != null) {
        paramConfig = config.getJSONObject("ParamKeyValue");
      } else {
        NFDebug.LogE("param object is null");
      }
    }

    if (paramConfig != null && paramConfig.containsKey(key)) {
      String value = paramConfig.getString(key);
      NFDebug.LogD("nf_common",key, " = ", value);
      return value;
    } else {
      NFDebug.LogW("nf_common",key, " is not found!");
      return key;
    }
  }

  public void onCreate(Context context, String fileName) {
    // The cached otherConfig and paramConfig are not cleared here, so after a second onCreate the
    // getters keep reading sections taken from the first parsed config.
    loaded = false;
    configName = fileName;
    try {
      double startTime = TimeUtil.now();
      String content = AssetUtil.readString(context, fileName);
      testIndex = 1;
      // Empty content is only logged here; the substring call below then throws and the catch logs
      // it again.
      if(TextUtils.isEmpty(content)){
        NFDebug.LogE( "nf_common",   new Exception("config json parse error content is empty"));
      }
      // Keeps indexes 0–9 and 11 up to the second-to-last character, dropping index 10 and the
      // final character; a 20-character text becomes 18 characters before decoding. Text shorter
      // than 11 characters throws into the catch.
      content = JsonTextUtil.decode(content.substring(0, 10) + content.substring(10+1,content.length()-1));
      // The first 8 characters of the decoded text are skipped before JSON parsing.
      config = com.alibaba.fastjson2.JSON.parseObject(content.substring(8));
      NFDebug.LogD("nf_common", "time=", String.valueOf(TimeUtil.now() - startTime));
      loaded = true;
      testIndex = 2;
    } catch (Exception e) {
      NFDebug.LogE( "nf_common",   new Exception("config json parse error:" + e.getMessage()));
    }
    // config is not reset on failure, so this logs only when no earlier call has ever parsed
    // successfully.
    if (config == null) {
      NFDebug.LogE( "nf_common",   new Exception("config json parse error is null"));
    }
  }

  public void setOtherConfig() {
    if (otherConfig == null) {
      if (config != null) {
        otherConfig = config.getJSONObject("Other");
      } else {
        NFDebug.LogE("other object is null");
      }
    }
  }
}
