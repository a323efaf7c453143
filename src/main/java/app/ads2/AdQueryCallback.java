/*
 * Adapts the ads library's query-info callback to a QueryListener: a failure forwards its error
 * message unchanged, and a success delivers the stored ad unit id with the query string and the
 * QueryInfo.
 */
package app.ads2;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import app.query.QueryListener;

public class AdQueryCallback extends QueryInfoGenerationCallback {

  private QueryListener callback;
  private String adUnitId;

  public AdQueryCallback(String adUnitId, QueryListener callback) {
    this.adUnitId = adUnitId;
    this.callback = callback;
  }

  @Override
  public void onFailure(String err) {
    callback.onFailure(err);
  }

  @Override
  public void onSuccess(QueryInfo queryInfo) {
    callback.deliver(adUnitId, queryInfo.getQuery(), queryInfo);
  }
}
