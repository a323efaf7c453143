/*
 * Turns permission grant results into a JSON map of permission name to boolean and sends it to
 * Unity. The static result hook builds the map and passes it to SdkManager's permission manager.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;

import com.alibaba.fastjson2.JSON;
import com.nf.service.UnitySendMessage;

import java.util.LinkedHashMap;
import java.util.Map;

import sdk.SdkManager;

/**
 * The SDK's permission manager: permission results go to Unity as "PermissionsFinish", a JSON
 * map of permission to granted.
 */
public class PermissionHelper {
    private ActivityResultLauncher<String[]> permissionLauncher;

    public void setPermissionLauncher(ActivityResultLauncher<String[]> launcher) {
        permissionLauncher = launcher;
    }

    public void onPermissionResult(Map<String, Boolean> result) {
        UnitySendMessage.PermissionsFinish(JSON.toJSONString(result));
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // LinkedHashMap keeps the JSON keys in request order.
        Map<String, Boolean> result = new LinkedHashMap<>();
        // Stops at the shorter array: three permissions with two results give two entries, and a
        // request with no results sends {}.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        SdkManager.getPermissionManager().onPermissionResult(result);
    }
}
