package com.nf.pool.thread;

import com.nf.util.debug.NFDebug;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for SDK work that must not block the main thread.
 */
public class NFThreadPool {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void Submit(String name, Runnable task) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                NFDebug.LogE("nf_common", new Exception(name + ": " + e.getMessage(), e));
            }
        });
    }
}
