/*
 * Extends WebView only to report scrolling: onScrollChanged passes each new left and top offset to
 * one optional callback set through setOnScrollChangedCallback. Every constructor passes its
 * arguments straight to WebView.
 */
package com.nf.view.webView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MyWebView extends WebView {
 
    public MyWebView(@NonNull Context context) {
        super(context);
    }

    public MyWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

 
    public interface OnScrollChangedCallback {
        void onScrolled(int l, int t);
    }
 
    /**
     * Holds at most one listener; setting a new one replaces the old, and null stops forwarding.
     */
    private OnScrollChangedCallback scrollCallback;
 
    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }
 
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // WebView's own scroll handling runs first; the callback then gets only the new offsets,
        // not the old ones.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScrolled(l, t);
        }
    }

    /**
     * Set the callback to be invoked when the WebView is scrolled.
     * @param scrollCallback A callback instance to be invoked or null if you wish to remove the existing callback.
     */
    public void setOnScrollChangedCallback(final OnScrollChangedCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }
}
