// Stand-in for Google Play Games v2 (a sign-in service, not rebuilt here): signed out unless a test signs in; saves and scores kept in memory.
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
