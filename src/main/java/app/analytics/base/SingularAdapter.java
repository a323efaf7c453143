package app.analytics.base;

import app.analytics.data.SingularEvent;

import com.nf.adapter.AdapterBase;

import org.json.JSONObject;

/**
 * Base of the attribution modules ("nf_singular" and the like): the ad and purchase modules hand
 * them ad revenue, purchases and events; each module sends them to its own SDK.
 */
public abstract class SingularAdapter extends AdapterBase {

    public void logEvent(String value) {
    }

    public void logEventJson(String value, JSONObject extra) {
    }

    /**
     * Receives the typed events (for example eventType "AdRevenue").
     */
    public void onEventData(SingularEvent event) {
    }

    public void logRevenue(String currency, double amount, Object extra) {
    }

    public void trackAdRevenue(SingularEvent data) {
        onEventData(data);
    }

    public void trackEvent(String eventName, JSONObject data) {
        logEventJson(eventName, data);
    }

    public void trackPurchase(String currency, double amount, Object purchase) {
        logRevenue(currency, amount, purchase);
    }
}
