// Stand-in for Google UMP (a consent service, not rebuilt here): consent info update and form complete; the status is set by a test.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
