// Stand-in for Firebase Performance Monitoring (a Google service, not rebuilt here): traces are kept in memory.
package com.google.firebase.perf.metrics;

import com.google.firebase.perf.FirebasePerformance;

public class Trace {
    private final String name;
    private boolean started;
    private boolean stopped;

    /** Made by FirebasePerformance.newTrace. */
    public Trace(String name) {
        this.name = name;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            FirebasePerformance.traces.add(this);
        }
    }

    public synchronized void stop() {
        if (started) {
            stopped = true;
        }
    }

    public String getName() {
        return name;
    }

    public synchronized boolean isStopped() {
        return stopped;
    }

    @Override
    public synchronized String toString() {
        return "Trace " + name + (stopped ? " stopped" : started ? " running" : " new");
    }
}
