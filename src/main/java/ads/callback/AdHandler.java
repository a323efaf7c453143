/*
 * Declares an interface that exposes ad info and reports events tagged with a channel.
 */
package ads.callback;

import info.AdInfo;

import report.AdChannel;

public interface AdHandler {

    AdInfo getAdInfo();
    void reportEvent(String plat, String event, String value, AdChannel channel);
}
