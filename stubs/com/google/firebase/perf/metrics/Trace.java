// Stand-in for Firebase Performance Monitoring (a Google service, not rebuilt here): traces are kept in memory.
package com.google.firebase.perf.metrics;

import com.google.firebase.perf.FirebasePerformance;

import java.util.HashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private final Map<String, Long> metrics = new HashMap<>();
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

    public synchronized void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public synchronized void incrementMetric(String metricName, long incrementBy) {
        metrics.merge(metricName, incrementBy, Long::sum);
    }

    public String getName() {
        return name;
    }

    public synchronized boolean isStopped() {
        return stopped;
    }

    public synchronized String getAttribute(String attribute) {
        return attributes.get(attribute);
    }

    public synchronized long getLongMetric(String metricName) {
        return metrics.getOrDefault(metricName, 0L);
    }

    @Override
    public synchronized String toString() {
        return "Trace " + name + (stopped ? " stopped" : started ? " running" : " new") + " " + attributes + " " + metrics;
    }
}
