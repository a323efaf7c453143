/*
 * Runs work off the main thread on pools that have a single worker, and that worker gets an
 * Android thread priority. execute hands the result to a consumer on the main looper.
 * submitWithTimeout instead blocks the caller until the result arrives or the timeout in
 * milliseconds passes.
 */
package app.concurrent;

import android.os.Handler;

import android.os.Looper;
import java.util.function.Consumer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

abstract class ThreadUtils {

  static ThreadPoolExecutor createExecutor(String threadName, int priority, int timeout) {
    PriorityThreadFactory threadFactory = new PriorityThreadFactory(threadName, priority);
    // Core size 0 and maximum 1 allow at most one worker. The unbounded deque queues extra tasks
    // in submission order, and timeout is the idle keep-alive in milliseconds.
    ThreadPoolExecutor executor = new ThreadPoolExecutor(
        0,
        1,
        timeout,
        TimeUnit.MILLISECONDS,
        new LinkedBlockingDeque<Runnable>(),
        threadFactory
    );
    // Lets the idle worker end after the keep-alive, so an unused pool holds no thread.
    executor.allowCoreThreadTimeOut(true);
    return executor;
  }

  static void execute(final Executor executor, final Callable callable, final Consumer callback) {
    // Posting through a main-looper Handler makes the callback run on the main thread, whichever
    // thread executes the task.
    Handler handler = new Handler(Looper.getMainLooper());
    executor.execute(
        new CallbackRunnable(
            handler,
            callable,
            callback
        )
    );
  }

  @SuppressWarnings("unchecked")
  static Object submitWithTimeout(final ExecutorService executor, final Callable callable, final int timeout)
      throws InterruptedException {
    Future future = executor.submit(callable);
    try {
      // ExecutionException is wrapped in RuntimeException, and a timeout is reported as
      // InterruptedException with the message "timeout". Callers therefore see one checked
      // exception for both interruption and timeout.
      return future.get(timeout, TimeUnit.MILLISECONDS);
    } catch (ExecutionException e) {
      throw new RuntimeException(e);
    } catch (InterruptedException e) {
      throw e;
    } catch (TimeoutException e) {
      throw new InterruptedException("timeout");
    }
  }

  private static class PriorityThreadFactory implements ThreadFactory {
    private String threadName;
    private int priority;

    PriorityThreadFactory(String threadName, int priority) {
      this.threadName = threadName;
      this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
      return new PriorityThread(r, threadName, priority);
    }

    private static class PriorityThread extends Thread {
      private final int priority;

      PriorityThread(Runnable r, String name, int priority) {
        super(r, name);
        this.priority = priority;
      }

      @Override
      public void run() {
        // The priority is set inside run so it applies to the worker thread itself before the task
        // starts.
        android.os.Process.setThreadPriority(priority);
        super.run();
      }
    }
  }

  private static class CallbackRunnable implements Runnable {

    private Handler handler;
    private Callable callable;
    private Consumer callback;

    CallbackRunnable(Handler handler, Callable callable, Consumer callback) {
      this.callable = callable;
      this.callback = callback;
      this.handler = handler;
    }

    @Override
    public void run() {
      Object result = null;
      try {
        // If call throws, the exception is dropped and the callback still receives null on the
        // main thread.
        result = callable.call();
      } catch (Exception e) {}
      final Consumer cb = callback;
      final Object r = result;
      handler.post(
          new Runnable() {
            @Override
            public void run() {
              cb.accept(r);
            }
          }
      );
    }
  }

}
