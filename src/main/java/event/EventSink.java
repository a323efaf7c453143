package event;

import com.nf.ad.data.AdInfo;
import com.nf.event.NFEvent;
import com.nf.util.NFBundle;

import gb.EventListener;

/**
 * An analytics module on the event bus: it logs events and user properties, ad revenue, the CMP
 * results and the consent state.
 */
public interface EventSink extends EventListener {
    Object handleEvent(NFEvent event);

    void logEventName(String name);

    void logEventBundle(String name, NFBundle params);

    void setUserProperty(String name, String value);

    void logAdRevenue(AdInfo data);

    void logCmpStatus();

    void updateConsent();
}
