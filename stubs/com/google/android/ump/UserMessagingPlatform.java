// Stand-in for Google UMP (a consent service, not rebuilt here): consent info update and form complete; the status is set by a test or the start's -Dconsent.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The "server" answers with the status a test set (NOT_REQUIRED by default). The form (one printed
 * line) turns REQUIRED into OBTAINED and, as UMP does, writes the TCF purpose consents (all eleven granted) to
 * the default shared preferences. A test may also make the next consent info updates fail.
 */
public final class UserMessagingPlatform {
    static int configuredStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED;
    static int status = ConsentInformation.ConsentStatus.NOT_REQUIRED;
    static FormError updateFailure;
    static long updateDelayMillis;

    private static final ConsentInformation consentInformation = new StandInConsentInformation();

    private UserMessagingPlatform() {
    }

    /** Test hook: the consent status the service reports, from now on and after each reset. */
    public static void setTestConsentStatus(int consentStatus) {
        configuredStatus = consentStatus;
        status = consentStatus;
    }

    /** Test hook: a non-null error makes consent info updates fail with it; null makes them succeed. */
    public static void setTestUpdateFailure(FormError error) {
        updateFailure = error;
    }

    /** Test hook: how long the service takes to answer a consent info update (0: at once). */
    public static void setTestUpdateDelay(long delayMillis) {
        updateDelayMillis = delayMillis;
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        post(() -> {
            if (status == ConsentInformation.ConsentStatus.REQUIRED) {
                System.out.println("UMP consent form shown; the user consents");
                status = ConsentInformation.ConsentStatus.OBTAINED;
                activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                        .edit().putString("IABTCF_PurposeConsents", "11111111111").apply();
            }
            listener.onConsentFormDismissed(null);
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
