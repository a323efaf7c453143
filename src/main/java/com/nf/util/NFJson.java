/*
 * Event object that owns one empty org.json JSONObject per instance.
 */
package com.nf.util;

import org.json.JSONObject;

import base.EventBase;

public class NFJson extends EventBase {
    private final JSONObject json;

    public NFJson() {
        this.json = new JSONObject();
    }
}
