package fc;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtil {

    /**
     * True for tall screens (aspect ratio of 2 or more), the notched "iPhone X" shape the game
     * lays out for.
     */
    public static boolean isIphoneX(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return shortSide > 0 && (float) longSide / shortSide >= 2.0f;
    }
}
