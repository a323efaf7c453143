/*
 * Holds SDK modules by name in registration order and gives each module instance the activity
 * once, through attachActivity. setActivity keeps the activity weakly. initAdapters marks the
 * manager ready and runs refreshAdapters, which does nothing until an activity is set and still
 * alive. Later passes attach only modules not yet attached, because the initialized set remembers
 * every instance already handled.
 */
package sdk;

import android.app.Activity;

import app.analytics.base.SingularAdapter;
import app.billing.PayAdapterBase;

import com.nf.ad.base.AdBase;
import com.nf.adapter.AdapterBase;
import com.nf.util.debug.NFDebug;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The registry of SDK modules by name. Modules get the activity through initActivity once it is
 * set (message 1000), and later ones at the late and refresh passes (6100, 6200).
 */
public class AdapterManager {
    /**
     * Insertion order is kept, so attach order and getPayAdapter's "first" follow registration
     * order. Re-adding an existing name keeps that entry's original position.
     */
    private final Map<String, AdapterBase> adapters = new LinkedHashMap<>();
    /**
     * Tracks module instances, not names. A new module put under an existing name is attached on
     * the next refresh.
     */
    private final Set<AdapterBase> initialized = new HashSet<>();
    /**
     * Weak, so a destroyed activity can be collected; getActivity then returns null and
     * refreshAdapters skips its pass.
     */
    private WeakReference<Activity> activityRef;
    private boolean ready = false;

    public void addAdapters(String name, AdapterBase adapter) {
        adapters.put(name, adapter);
    }

    public AdapterBase getAdapter(String name) {
        return adapters.get(name);
    }

    public Map<String, AdapterBase> getAdapters() {
        return adapters;
    }

    public AdBase getAdBase(String name) {
        AdapterBase adapter = adapters.get(name);
        return adapter instanceof AdBase ? (AdBase) adapter : null;
    }

    public SingularAdapter getSingularAdapter(String name) {
        AdapterBase adapter = adapters.get(name);
        return adapter instanceof SingularAdapter ? (SingularAdapter) adapter : null;
    }

    /**
     * The first registered payment module.
     */
    public PayAdapterBase getPayAdapter() {
        for (AdapterBase adapter : adapters.values()) {
            if (adapter instanceof PayAdapterBase) {
                return (PayAdapterBase) adapter;
            }
        }
        return null;
    }

    /**
     * The payment module takes the payment messages (6602, 6603).
     */
    public AdapterBase getMessageAdapter() {
        return getPayAdapter();
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public boolean isReady() {
        return ready;
    }

    public void initAdapters() {
        ready = true;
        refreshAdapters();
    }

    public void initLateAdapters() {
        refreshAdapters();
    }

    /**
     * Gives the activity to each module that has not had it yet.
     */
    public void refreshAdapters() {
        if (getActivity() == null) {
            return;
        }
        // Iterates over a copy, so a module that registers others from attachActivity does not
        // break the loop. Modules added that way are attached on the next pass.
        for (Map.Entry<String, AdapterBase> entry : new LinkedHashMap<>(adapters).entrySet()) {
            // add returns false for an instance that was already attached, so repeated passes
            // never attach a module twice.
            if (initialized.add(entry.getValue())) {
                NFDebug.LogD("nf_common", "initActivity ", entry.getKey());
                entry.getValue().attachActivity();
            }
        }
    }
}
