// Stand-in for Google UMP (a consent service, not rebuilt here): consent info update and form complete; the status is set by a test.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers a consent info update on the main looper after the test delay, without the network
 * request UMP makes. A test failure wins; otherwise an UNKNOWN status takes the configured one.
 */
class StandInConsentInformation implements ConsentInformation {
    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            FormError failure = UserMessagingPlatform.updateFailure;
            if (failure != null) {
                failureListener.onConsentInfoUpdateFailure(failure);
                return;
            }
            if (UserMessagingPlatform.status == ConsentStatus.UNKNOWN) {
                UserMessagingPlatform.status = UserMessagingPlatform.configuredStatus;
            }
            successListener.onConsentInfoUpdateSuccess();
        }, UserMessagingPlatform.updateDelayMillis);
    }

    @Override
    public int getConsentStatus() {
        return UserMessagingPlatform.status;
    }

    @Override
    public boolean canRequestAds() {
        int status = UserMessagingPlatform.status;
        return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
    }

    @Override
    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        if (UserMessagingPlatform.status == ConsentStatus.UNKNOWN) {
            return PrivacyOptionsRequirementStatus.UNKNOWN;
        }
        return UserMessagingPlatform.configuredStatus == ConsentStatus.NOT_REQUIRED
                ? PrivacyOptionsRequirementStatus.NOT_REQUIRED : PrivacyOptionsRequirementStatus.REQUIRED;
    }

    @Override
    public void reset() {
        UserMessagingPlatform.status = ConsentStatus.UNKNOWN;
    }
}
