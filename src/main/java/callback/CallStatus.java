package callback;

/**
 * Result codes sent with callbacks; the code is the position plus one (CALL_AD_SHOW = 8,
 * CALL_CLOSE = 15).
 */
public enum CallStatus {
    CALL_SUCCESS,
    CALL_FAILED,
    CALL_SURE,
    CALL_CANCEL,
    CALL_GO,
    CALL_LOAD_FAILED,
    CALL_ERROR,
    CALL_AD_SHOW,
    CALL_AD_CLICK,
    CALL_AD_LOADED,
    CALL_START,
    CALL_UPDATE,
    CALL_INVALID,
    CALL_SKIPPED,
    CALL_CLOSE,
    CALL_REQUEST_SHOW,
    CALL_Revenue,
    CALL_AD_IMPRESSION,
    CALL_AD_START_LOAD,
    CALL_AD_COMPLETED,
    CALL_AD_DISPLAY_FAILED,
    CALL_AD_SHOWED,
    CALL_BILLING_ALREADY_OWNED;

    public int getCode() {
        return ordinal() + 1;
    }
}
