/*
 * Wraps a target object and one of its methods so that an event can be delivered by reflection.
 * The method is made accessible at construction; it is either given directly or looked up by name
 * as a declared method that takes a single NFEvent. Two handlers are equal when they wrap the same
 * Method and the very same target object, and the hash is computed once from both, so handlers can
 * be kept in hash-based collections and found again. After invalidate flips the flag, both
 * dispatch methods throw IllegalStateException.
 */
package com.nf.event;

import com.nf.util.debug.NFDebug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// 事件处理器
public class NFEventHandler {

    // 监听器方法
    private Method mMethod;
    // 监听器
    private Object mTarget;

    public NFEventHandler(Object target, Method method){
        try {
            if(target == null) throw new NullPointerException("EventHandler target cannot be null.");
            if(method == null) throw new NullPointerException("EventHandler method cannot be null.");
            mTarget = target;
            mMethod = method;
            mMethod.setAccessible(true);
            mHashCode = 31 * (31 + mMethod.hashCode()) + mTarget.hashCode();
        }
        catch (Exception error){
            NFDebug.LogE("NFEventHandler=" + error.getMessage());
        }
    }
    public NFEventHandler(Object target, String methodName) {
        try {
            if (target == null)
                throw new NullPointerException("EventHandler target cannot be null.");
            if (methodName == null || methodName.isEmpty())
                throw new NullPointerException("EventHandler method cannot be null.");
            // getDeclaredMethod finds methods declared on the target's own class, including
            // private ones but not inherited ones, and the parameter type must be exactly NFEvent.
            Method method = target.getClass().getDeclaredMethod(methodName, NFEvent.class);
            mTarget = target;
            mMethod = method;
            mMethod.setAccessible(true);
            mHashCode = (31 * (31 + mMethod.hashCode())) + mTarget.hashCode();
        } catch (Exception e) {
            NFDebug.LogE("NFEventHandler=" + e.getMessage());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (this.getClass() != o.getClass()) {
            return false;
        } else {
            NFEventHandler that = (NFEventHandler) o;
            // The target is compared by identity, not by equals, so two equal but distinct
            // listener objects stay separate handlers.
            return this.mMethod.equals(that.mMethod) && this.mTarget == that.mTarget;
        }
    }

    /**
     * Unlike handleEvent, this returns the listener method's result, or null when the method
     * throws an Exception; an Error it throws is rethrown unwrapped.
     */
    public Object getHandleEvent(Object event) {
        if (!this.mValid) {
            throw new IllegalStateException(this.toString() + " has been invalidated and can no longer handle events.");
        } else {
            try {
                return this.mMethod.invoke(this.mTarget, event);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof Error) {
                    throw (Error) e.getCause();
                } else {
                    return null;
                }
            }
        }
    }

    // 监听器触发事件
    public void handleEvent(Object event) {
        try {
            if(!mValid)
                throw new IllegalStateException(this.toString() + " has been invalidated and can no longer handle events.");
            else
                mMethod.invoke(mTarget, event);
        }
        catch (IllegalAccessException error) {
            throw new AssertionError(error);
        }
        catch (InvocationTargetException error) {
            // Exceptions thrown by the listener stop here; only Errors propagate.
            if(error.getCause() instanceof Error) {
                throw (Error) error.getCause();
            }
        }
    }

    private int mHashCode;


    @Override
    public int hashCode() {
        return mHashCode;
    }

    private boolean mValid = true;
    public void invalidate() {
        mValid = false;
    }
    public boolean isValid() {
        return mValid;
    }

    @Override
    public String toString() {
        return "[EventHandler " + mMethod + "]";
    }
}
