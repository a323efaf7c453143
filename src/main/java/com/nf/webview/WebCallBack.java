/*
 * Marker type, Serializable so an instance can travel in an Intent extra.
 */
package com.nf.webview;

import java.io.Serializable;

public interface WebCallBack extends Serializable {
}
