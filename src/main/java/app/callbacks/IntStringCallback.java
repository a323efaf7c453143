/*
 * Delivers a result code and its message through one onCallBack call.
 */
package app.callbacks;

/**
 * 整型跟字符串参数的通用回调
 */
public interface IntStringCallback {
    void onCallBack(int result, String msg);

}
