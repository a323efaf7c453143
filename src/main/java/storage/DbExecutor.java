/*
 * Runs the app database work on one background thread, reached through a lazily created
 * process-wide instance. runAsync wraps fire-and-forget tasks so that their exceptions become
 * RuntimeExceptions on the worker thread. submitAndGet runs tasks that return a value and blocks
 * the caller until the worker finishes. One thread runs every task in submission order, so the
 * check-then-insert steps in insertAsync, upsertAsync and getRecord never interleave with each
 * other.
 */
package storage;

import com.nf.room.AppDatabase;

import app.callbacks.KeyValueCallback;
import app.payment.PayData;

import sdk.SdkManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import entities.KeyValueEntry;
import entities.TotalDefaults;

import records.CountRecord;

/**
 * Executes database operations on a single background thread.
 */
public class DbExecutor {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile DbExecutor instance;
    private final ExecutorService executor;
    private final AppDatabase database;

    private DbExecutor() {
        // A single worker thread runs tasks one at a time in submission order. This class never
        // shuts the executor down.
        this.executor = Executors.newSingleThreadExecutor();
        // The first getInstance call needs SdkManager to already have the application.
        this.database = AppDatabase.getInstance(SdkManager.getInstance().getApplication());
    }

    public static DbExecutor getInstance() {
        if (instance == null) {
            synchronized (DbExecutor.class) {
                if (instance == null) {
                    instance = new DbExecutor();
                }
            }
        }
        return instance;
    }

    // ---- Private worker helpers ----

    private void runSafely(Runnable task) {
        try {
            task.run();
        } catch (Exception e) {
            // For async tasks, this exception surfaces on the executor's worker thread, not to the
            // method's caller, who gets no signal that the write failed.
            throw new RuntimeException("Database operation failed", e);
        }
    }

    private void runAsync(Runnable task) {
        executor.execute(() -> runSafely(task));
    }

    /**
     * Blocks the calling thread until the task finishes. It must not be called from a task already
     * running on this executor, because that task would wait on itself forever.
     */
    private Object submitAndGet(Callable<?> task) {
        Future<?> future = executor.submit(task);
        try {
            // An exception thrown by the task arrives wrapped in ExecutionException and is
            // rethrown unchecked with that exception as its cause.
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException("Database operation failed", e);
        }
    }

    // ---- Public API ----

    public void queryAsync(String key, KeyValueCallback callback) {
        // The callback runs on the worker thread, and only when both the entry and the callback
        // are non-null. A missing key produces no call at all.
        runAsync(() -> {
            KeyValueEntry entry = database.keyValueDao().get(key);
            if (entry != null && callback != null) {
                callback.onEntry(key, entry);
            }
        });
    }

    public CountRecord getTotal(int type) {
        return getRecord(type, "nf_total");
    }

    /**
     * Retrieves a record for the given type and name.
     * If it doesn't exist, it creates one. For "nf_total" records of
     * type 3 or 4, the value starts from {@link TotalDefaults}.
     */
    public CountRecord getRecord(int type, String name) {
        // Lookup, creation and insert form a single task. Two callers asking for the same missing
        // record therefore cause one insert, because the second task finds the row the first one
        // inserted.
        return (CountRecord) submitAndGet(() -> {
            CountRecord record = database.countRecordDao().get(type, name);
            if (record == null) {
                record = new CountRecord();
                record.type = type;
                record.name = name;
                // Seeding applies only to nf_total, so any other name starts with CountRecord's
                // default value. For example, getTotal(3) on an empty table inserts a record whose
                // value is totalForType3.
                if (name.equals("nf_total")) {
                    TotalDefaults defaults = TotalDefaults.get();
                    // With no defaults available, or with a type other than 3 or 4, the new record
                    // also keeps its default value.
                    if (defaults != null) {
                        switch (record.type) {
                            case 3:
                                record.value = defaults.totalForType3;
                                break;
                            case 4:
                                record.value = defaults.totalForType4;
                                break;
                        }
                    }
                }
                database.countRecordDao().insert(record);
            }
            return record;
        });
    }

    public void insertAsync(String orderId, String payId, String productId) {
        runAsync(() -> {
            // Duplicate order ids are ignored, so repeating a call with the same orderId keeps the
            // first payId and productId.
            if (!database.payDataDao().existsByOrderId(orderId)) {
                PayData data = new PayData();
                data.payId = payId;
                data.orderId = orderId;
                data.productId = productId;
                database.payDataDao().insert(data);
            }
        });
    }

    public boolean exists(String orderId) {
        // The check runs on the worker thread, so it sees every insertAsync queued earlier from
        // any thread.
        return (boolean) submitAndGet(() -> database.payDataDao().existsByOrderId(orderId));
    }

    public void upsertAsync(String key, String value) {
        runAsync(() -> {
            // Inserts the key when it is absent and otherwise updates it by key, so each key ends
            // up with the latest value written.
            KeyValueEntry existing = database.keyValueDao().get(key);
            if (existing == null) {
                KeyValueEntry entry = new KeyValueEntry();
                entry.key = key;
                entry.setValue(value);
                database.keyValueDao().insert(entry);
            } else {
                database.keyValueDao().update(key, value);
            }
        });
    }

    public void updateAsync(CountRecord record) {
        // Queued behind any earlier tasks, so records fetched and then updated are written in call
        // order.
        runAsync(() -> database.countRecordDao().update(record));
    }
}
