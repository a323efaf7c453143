/*
 * Starts coroutines and routes any startup failure to the completion continuation. startCoroutine
 * builds an unintercepted continuation from a block, passes it through interception and resumes it
 * with the unit value. startCoroutineSafe does the same for a continuation it is given. If any
 * step throws, resumeWithException hands the failure to completion and then rethrows it.
 */
package app.coroutines;

import app.continuations.Resumable;
import app.core.Outcome;
import app.core.Outcomes;
import app.core.UnitValue;
import app.dispatch.DispatchedResume;
import app.functions.Block;
import app.functions.Callback;
import app.intrinsics.CoroutineIntrinsics;

public abstract class CoroutineUtilsKt {


    /**
     * Completion is resumed with a failure outcome first, then the same exception is rethrown
     * unchecked through sneakyThrow. If resumeWith itself throws, that exception escapes instead.
     */
    private static final void resumeWithException(Resumable receiver, Throwable exception) {
        try {
            receiver.resumeWith(Outcome.of(Outcomes.createFailure(exception)));
            throw exception;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 执行一个基于挂起functions的协程，失败时把异常交给 completion 并重新抛出
     */
    public static final void startCoroutine(Block receiver, Object obj, Resumable completion, Callback callback) {
        try {
            Resumable intercepted = CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createUnintercepted(receiver, obj, completion));
            DispatchedResume.resumeCancellable(intercepted, Outcome.of(UnitValue.INSTANCE), callback);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }

    }

    public static void startCoroutineDefault(Block receiver, Object obj, Resumable completion, Callback callback, int mask, Object marker) {
        // When mask has the 4 bit set, callback is replaced with null; for example mask 5 clears
        // it and mask 3 keeps it.
        if ((mask & 4) != 0) {
            callback = null;
        }
        startCoroutine(receiver, obj, completion, callback);
    }

    public static final void startCoroutineSafe(Resumable receiver, Resumable completion) {
        try {
            Resumable intercepted = CoroutineIntrinsics.intercepted(receiver);
            DispatchedResume.resumeCancellableDefault(intercepted, Outcome.of(UnitValue.INSTANCE), null, 2, null);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }

    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
