/*
 * Density-based pixel conversion and a one-shot vibration.
 */
package util;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class DisplayUtil {

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int scaleByDensity(Context context, int value) {
        return dpToPx(context, value);
    }

    /**
     * Vibrates for the given milliseconds.
     */
    public static void vibrate(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Zero or negative durations do nothing, since createOneShot rejects them.
        if (vibrator != null && milliseconds > 0) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }
}
