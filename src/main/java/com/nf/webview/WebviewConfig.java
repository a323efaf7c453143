/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.nf.webview;

public abstract class WebviewConfig {
}
