// Stand-in for Firebase Performance Monitoring (a Google service, not rebuilt here): traces are kept in memory.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebasePerformance {
    /** Every trace started, in order. Synchronize on it to iterate. */
    public static final List<Trace> traces = Collections.synchronizedList(new ArrayList<>());

    private static final FirebasePerformance instance = new FirebasePerformance();

    private FirebasePerformance() {
    }

    public static FirebasePerformance getInstance() {
        return instance;
    }

    public Trace newTrace(String name) {
        return new Trace(name);
    }
}
