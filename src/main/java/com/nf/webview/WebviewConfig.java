package com.nf.webview;

/**
 * Abstract and declares no members, so it holds no settings.
 */
public abstract class WebviewConfig {
}
