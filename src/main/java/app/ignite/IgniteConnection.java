/*
 * Bundles the service, its settings and an IgniteObserver created for this connection.
 */
package app.ignite;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;

import app.igniteobserver.IgniteObserver;
import app.ignitesettings.IgniteSettings;

/**
 * Holds the service and settings.
 */
public final class IgniteConnection {

  public IIgniteServiceAPI service;
  public IgniteSettings settings;
  public IgniteObserver observer;

  public IgniteConnection(IIgniteServiceAPI s, IgniteSettings settings) {
    this.settings = settings;
    // The observer receives this object before service is assigned, so service is still null while
    // the observer is constructed.
    observer = new IgniteObserver(this);
    service = s;
  }

}
