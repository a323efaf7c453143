/*
 * Event carrying a name or a channel, an action, and an ordered list of loosely typed arguments
 * read back by position. The typed getters return a default (0, false, null or "") when the index
 * is past the end, and cast the stored object otherwise, so the caller must ask for the type that
 * was stored. resetData and clean let one instance be refilled instead of building a new one.
 */
package com.nf.event;

import com.nf.util.NFBundle;

import event.EventChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import base.EventBase;

public class NFEvent extends EventBase {

    public String mEventName;
    public String mEventAction;
    public EventChannel mEventTrack;

    private final List<Object> mList = new ArrayList<>();

    public NFEvent() {
    }

    public NFEvent(final String eventName, final String eventAction, final Object... args) {
        mEventName = eventName;
        mEventAction = eventAction;

        // A null varargs array leaves the list empty; null elements inside it are kept and read
        // back as defaults by the numeric and string getters.
        if (args != null)
            mList.addAll(Arrays.asList(args));
    }

    public NFEvent(final String eventName, final String eventAction) {
        mEventName = eventName;
        mEventAction = eventAction;
    }

    public NFEvent(final EventChannel channel, final String eventAction) {
        mEventTrack = channel;
        mEventAction = eventAction;
    }


    @Override
    public void clean() {
        mEventName = null;
        mEventTrack = null;
        mEventAction = null;
        mList.clear();
    }


    public int getCount() {
        return mList.size();
    }

    public int getInt() {
        return getInt(0);
    }

    /**
     * The entry must be a Long; an Integer stored there throws ClassCastException instead of
     * widening.
     */
    public long getLong(final int index) {
        if (mList.size() > index && mList.get(index) != null)
            return (Long) mList.get(index);
        else
            return 0;
    }

    public double getDouble(final int index) {
        if (mList.size() > index && mList.get(index) != null)
            return (Double) mList.get(index);
        else
            return 0;
    }

    public int getInt(final int index) {
        if (mList.size() > index && mList.get(index) != null)
            return (Integer) mList.get(index);
        else
            return 0;
    }

    /**
     * A past-the-end index returns false; otherwise the entry is unboxed as a Boolean.
     */
    public boolean getBool(final int index) {
        if (mList.size() > index)
            return (Boolean) mList.get(index);
        return false;
    }

    public Object getObject() {
        return getObject(0);
    }

    /**
     * Unlike the typed getters, a null entry comes back as null.
     */
    public Object getObject(final int index) {
        if (mList.size() > index)
            return mList.get(index);
        else
            return null;
    }

    public String getString() {
        return getString(0);
    }

    /**
     * Returns "" past the end or for a null entry; otherwise the stored object's toString().
     */
    public String getString(final int index) {
        if (mList.size() > index && mList.get(index) != null)
            return mList.get(index).toString();
        else
            return "";
    }


    /**
     * Name-based resets leave mEventTrack untouched, and the channel-based reset leaves
     * mEventName, so call clean first to clear both.
     */
    public void resetData(final String eventName, final String eventAction, final String action, final NFBundle bundle) {
        mEventName = eventName;
        mEventAction = eventAction;
        mList.clear();
        // The action lands at index 0 and the bundle at index 1, even when either is null.
        mList.add(action);
        mList.add(bundle);
    }

    public void resetData(final String eventName, final String eventAction, final String action, final JSONObject object) {
        mEventName = eventName;
        mEventAction = eventAction;
        mList.clear();
        mList.add(action);
        mList.add(object);
    }

    public void resetData(final String eventName, final String eventAction, final Object object) {
        mEventName = eventName;
        mEventAction = eventAction;
        mList.clear();
        mList.add(object);
    }

    public void resetData(final String eventName, final String eventAction, final Object object, final Object object1,
                          final Object object2, final Object object3) {
        mEventName = eventName;
        mEventAction = eventAction;
        mList.clear();
        // Null arguments are skipped, so later ones shift left: (a, null, null, b) stores [a, b],
        // and getString(1) returns b's text.
        if (object != null)
            mList.add(object);
        if (object1 != null)
            mList.add(object1);
        if (object2 != null)
            mList.add(object2);
        if (object3 != null)
            mList.add(object3);
    }

    public void resetData(final EventChannel channel, final String eventAction, final Object object, final Object object1,
                          final Object object2, final Object object3) {
        mEventTrack = channel;
        mEventAction = eventAction;
        mList.clear();
        if (object != null)
            mList.add(object);
        if (object1 != null)
            mList.add(object1);
        if (object2 != null)
            mList.add(object2);
        if (object3 != null)
            mList.add(object3);
    }
}
