/*
 * Adds up foreground milliseconds between onResume and onPause using the monotonic elapsedRealtime
 * clock. start resets the total and begins a new interval.
 */
package sdk;

import android.os.SystemClock;

import com.nf.util.debug.NFDebug;

/**
 * Measures the session's time in the foreground.
 */
public class SessionTracker {
    private long resumedAt = 0;
    private long foregroundMillis = 0;

    public void start() {
        foregroundMillis = 0;
        resumedAt = SystemClock.elapsedRealtime();
    }

    public void onResume() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public void onPause() {
        // A resumedAt of 0 means no interval is running, so a second onPause adds nothing. For
        // example, resume at 10000 and pause at 12500 adds 2500 ms.
        if (resumedAt > 0) {
            foregroundMillis += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = 0;
        }
        NFDebug.LogD("nf_common", "session foreground ms=", String.valueOf(foregroundMillis));
    }
}
