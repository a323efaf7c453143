/*
 * Static entry points that pass calls on to the activity stored by init, to channel, device and
 * display helpers, to the SDK event bus or to EventLogger. A singleton instance, set as its own
 * delegate in init, overrides toPay and getLeaderBoardId. init has to run before any method that
 * dereferences appActivity; before then those methods throw a NullPointerException.
 */
package com.nf.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;

import com.nf.base.BaseAppActivity;
import com.nf.base.InstanceProvider;
import com.nf.jni.JniBase;
import com.nf.util.debug.NFDebug;
import com.nf.webview.WebviewLauncher;

import util.ChannelUtil;
import fc.DeviceUtil;
import util.DisplayUtil;
import fc.EventLogger;

import sdk.SdkManager;
import event.EventChannel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JniService extends JniBase {
  // 持有activity的引用用以服务调用
  private static BaseAppActivity appActivity;
  public static boolean isDebug;
  // 全局单例对象
  @SuppressLint("StaticFieldLeak")
  private final static JniService instance = new JniService();

  /**
   * 初始化
   */
  public static void init(BaseAppActivity activity) {
    instance.setDelegate(instance);
    // appActivity is static and replaced on each init, so the latest activity receives all later
    // calls.
    appActivity = activity;
  }

  /**
   * 获取预定义好的渠道标识
   */
  public static String getChannel() {
    return ChannelUtil.getChannel();
  }

  /**
   * 获取包的版本号
   */
  public static int getVersionCode() {
    return ChannelUtil.getVersionCode();
  }


  /**
   * 震动
   */
  public static void vibrate(int n) {
    // The argument n is passed to DisplayUtil.vibrate without any checks.
    DisplayUtil.vibrate(appActivity, n);
  }

  /**
   * 退出游戏
   */
  public static void exitGame(int value) {
    // The value argument is ignored; exit goes through InstanceProvider rather than the activity.
    InstanceProvider.exitApp();
  }

  /**
   * 隐藏游戏logo
   */
  public static void hideLogo() {
    appActivity.hideLogo();
  }

  /**
   * 登陆
   */
  public static void onLogin(int value) {
    // The argument is ignored; login is requested as a "Login" event on the GPGames channel, not
    // by a direct call.
    SdkManager.getEventBus().sendEvent(EventChannel.GPGames, "Login");
  }

  /**
   * 分享文本
   */
  public static void toShare(String title, String text, String extra) {
    // Only title and text are sent; extra is not forwarded.
    SdkManager.getEventBus().sendEventWithValues(EventChannel.Facebook_Share, "ShareText", title, text);
  }

  public static void PaymentReturnData(String value) {
  }

  /**
   * 初始化Sdk
   */
  public static void initSdk(int value) {
    appActivity.initSdk();
  }

  /**
   * 判断当前机型是否为 iPhoneX 系列
   */
  public static boolean isIphoneX() {
    return DeviceUtil.isIphoneX(appActivity);
  }

  /** TEA上报 **/
  public static void sentTeaEvent(String eventName, String eventParams) {
    // eventParams alternates keys and values split on "|"; "score|be_null|mode|hard" gives score=0
    // and mode="hard". The loop runs params.length / 2 times, so an odd last element is dropped.
    String[] params = eventParams.split("\\|");
    JSONObject jsonObject = new JSONObject();
    try {
      for (int i = 0; i < params.length / 2; i++) {
        String key = params[i * 2];
        String value = params[i * 2 + 1];

        // 特定字段需要解析为整数类型
        if (key.equals("coin_num") || key.equals("score") || key.equals("coin_left") || key.equals("rit_id")
                || key.equals("play_id") || key.equals("is_continue")) {
          // The "be_null" substitution covers only the keys listed above. A non-numeric value for
          // these keys or for "time" throws NumberFormatException, which the JSONException catch
          // does not handle, so it reaches the caller.
          if (value.equals("be_null"))
            value = "0";
          jsonObject.put(key, Integer.parseInt(value));
        } else if (key.equals("time")) {
          jsonObject.put(key, Integer.parseInt(value));
        } else if (key.equals("coin_num")) {
          jsonObject.put(key, Integer.parseInt(value));
        } else {
          jsonObject.put(key, value);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 用户等级
   */
  public static void setUserLevelAndroid(int n) {
    HashMap<String, Object> map = new HashMap<>();
    map.put("level", n);
  }

  /**
   * 订阅
   */
  public static void subscribeState(String sku) {
    NFDebug.LogI("GooglePay 查询");
    appActivity.subscribeState(sku);
  }

  /**
   * 浏览网址
   */
  public static void ShowWebUrl(String url) {
    try {
      // Failures from the launcher are printed and swallowed, so the caller gets no signal.
      WebviewLauncher.launch(appActivity, url);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * 拷贝文本粘贴板
   * @param text
   */
  public static void copyTextToClipboard(String text) {
    try {
      appActivity.copyTextToClipboard(text);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * 获取ABTest分组的值
   * @param name
   * @param defaultValue
   */
  public static String getAbTestKeyValue(String name, String defaultValue) {
     return "";
  }

  /** 判断是否访客 **/
  public static boolean isVisitor() {
    return true;
  }

  public static  boolean joinQQGroup(String groupKey){
    Intent intent = new Intent();
    // `groupKey` is appended as is, with no encoding.
    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"+groupKey));
    // Returns false when startActivity throws, for example ActivityNotFoundException when no
    // installed app handles the scheme.
    try{
      appActivity.startActivity(intent);
      return true;
    }catch (Exception e){
      return false;
    }
  }

  public static void onEventCount(String eventName, String params) throws JSONException {
  }

  public static void submitScoreToGP(int score, int param) {
  }

  public static void openGPLeaderboards() {
  }
  @Override
  public void toPay(int id, int number) {
    NFDebug.LogI("GooglePay 支付");
    // The singleton's payment request goes to the activity that init stored; the same init
    // precondition applies here.
    appActivity.toPay( id, number);
  }

  /** The leaderboard id of a leaderboard type: the config's ParamKeyValue entry keyed by the type number. */
  @Override
  public String getLeaderBoardId(int type) {
    // An unknown type comes back as its own number in text form, because getParam returns the key
    // when no entry exists.
    return SdkManager.getConfig().getParam(String.valueOf(type));
  }

  @Deprecated
  public static boolean getADStatus(int type){return false;}

  public static void SetSplashAdRemove(String type) {
    try {
      // Only the exact text "1" stores true; a null type throws, and the exception is printed, so
      // nothing is stored.
      boolean flag = type.equals("1");
      EventLogger.putBoolean("SplashIsRemoveAd", flag);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }
  public static void SetSplashAdRemoveTemp(String type) {
    try {
      // Same rule as SetSplashAdRemove, written under a separate flag key.
      boolean flag = type.equals("1");
      EventLogger.putBoolean("SplashTempRemove", flag);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

}
