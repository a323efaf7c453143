/*
 * A pooled sign-in result. obtain reuses a pooled instance, or creates one when the pool returns
 * null, and ToRecycle puts it back to its defaults before returning it.
 */
package bi;

import com.alibaba.fastjson2.JSON;
import com.nf.model.ModelBase;

import pool.ObjectPool;

/**
 * The Play Games sign-in result sent to Unity ("LoginData"); toString gives its JSON.
 */
public class LoginResultData extends ModelBase {
    public int status;
    public String displayName = "";
    public String playerId = "";

    public static LoginResultData obtain() {
        LoginResultData data = (LoginResultData) ObjectPool.obtain(LoginResultData.class);
        return data != null ? data : new LoginResultData();
    }

    public void ToRecycle() {
        // Resetting before the recycle means a reused instance starts with status 0 and empty
        // strings.
        status = 0;
        displayName = "";
        playerId = "";
        ObjectPool.recycle(this);
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
