/*
 * Routes events to listeners by channel. subscribe wraps each listener and the shared onEvent
 * method in an NFEventHandler and appends it to the channel's list. Every send method builds an
 * NFEvent and passes it to dispatch. dispatch copies the channel's list under the lock, then calls
 * each handler outside it, in subscription order, on the caller's thread. An event on a channel
 * with no subscribers is dropped without notice.
 */
package sdk;

import com.nf.event.NFEvent;
import com.nf.event.NFEventHandler;
import com.nf.util.NFBundle;
import com.nf.util.debug.NFDebug;

import event.EventChannel;
import gb.EventListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's event bus: each module subscribes to its channel, and events are delivered at once,
 * on the sender's thread, to every subscriber of the channel.
 */
public class EventBus {
    private final Map<EventChannel, List<NFEventHandler>> handlers = new EnumMap<>(EventChannel.class);
    /**
     * Looked up once by reflection and shared by every instance. Each handler calls
     * EventListener.onEvent through it.
     */
    private static Method onEventMethod;

    public synchronized void subscribe(EventChannel channel, EventListener listener) {
        try {
            if (onEventMethod == null) {
                onEventMethod = EventListener.class.getMethod("onEvent", NFEvent.class);
            }
        } catch (NoSuchMethodException e) {
            NFDebug.LogE("nf_common", e);
            return;
        }
        List<NFEventHandler> list = handlers.get(channel);
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(channel, list);
        }
        NFEventHandler handler = new NFEventHandler(listener, onEventMethod);
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public void sendEvent(EventChannel channel, String action) {
        dispatch(new NFEvent(channel, action));
    }

    public void sendEventWithValue(EventChannel channel, String action, String value) {
        // Delivered exactly as a logEvent whose single argument is the string.
        logEvent(channel, action, value);
    }

    public void sendEventWithValues(EventChannel channel, String action, String value1, String value2) {
        NFEvent event = new NFEvent();
        event.resetData(channel, action, value1, value2, null, null);
        dispatch(event);
    }

    public void sendEventKeyValue(EventChannel channel, String action, String key, String value) {
        sendEventWithValues(channel, action, key, value);
    }

    /**
     * An event with one argument, which may be null.
     */
    public void logEvent(EventChannel channel, String action, Object value) {
        NFEvent event = new NFEvent(channel, action);
        event.resetData(null, action, value);
        dispatch(event);
    }

    /**
     * An event with the given arguments, e.g. GPGames: a sub-action and its JSON options.
     */
    public void sendEventWithArgs(EventChannel channel, String action, Object... args) {
        // The channel is set after construction because the constructor gets null for it here.
        // dispatch picks subscribers by mEventTrack, and EnumMap.get(null) returns null, so
        // without this line the event would reach no one.
        NFEvent event = new NFEvent(null, action, args);
        event.mEventTrack = channel;
        dispatch(event);
    }

    /**
     * An analytics event: action "LogEvent_NFBundle" with the event name and its parameters.
     */
    public void sendBundleEvent(EventChannel channel, String eventName, NFBundle bundle) {
        NFEvent event = new NFEvent(channel, "LogEvent_NFBundle");
        event.resetData(null, "LogEvent_NFBundle", eventName, bundle);
        dispatch(event);
    }

    private void dispatch(NFEvent event) {
        List<NFEventHandler> list;
        // Copying under the lock lets a handler subscribe during delivery without a
        // ConcurrentModificationException. A subscriber added that way first receives the next
        // event, and handlers never run while the lock is held.
        synchronized (this) {
            List<NFEventHandler> registered = handlers.get(event.mEventTrack);
            if (registered == null) {
                return;
            }
            list = new ArrayList<>(registered);
        }
        for (NFEventHandler handler : list) {
            handler.handleEvent(event);
        }
    }
}
