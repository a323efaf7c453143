/*
 * Declares an interface that adds access to an ad loader alongside ad info and channel event
 * reporting.
 */
package ads.callback;

import info.AdInfo;

import loader.AdLoader;

import report.AdChannel;

public interface AdProvider {

    AdLoader getAdLoader();
    AdInfo getAdInfo();
    void reportEvent(String plat, String event, String value, AdChannel channel);
}
