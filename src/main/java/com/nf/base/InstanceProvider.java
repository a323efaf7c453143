package com.nf.base;

public abstract class InstanceProvider {
    /**
     * Always returns null. Static methods are not overridden, so a call through this class yields
     * null.
     */
    public static InstanceProvider getInstance() {
        return null;
    }
}
