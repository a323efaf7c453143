/*
 * Generates ad query info asynchronously. Both entry points end in generateForAdUnit, which builds
 * a new request from the factory. The result is routed through AdQueryCallback, tagged with the ad
 * unit id, into a QueryCallbackAdapter that holds the adapter and query context.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.query.QueryInfo;

import app.ads.AdRequestFactory;
import app.adtype.AdType;
import app.query.QueryCallbackAdapter;
import app.query.QueryContext;
import app.query.QueryGenerator;

public class AdQueryGenerator extends QueryGenerator {

  private AdRequestFactory requestFactory;

  public AdQueryGenerator(AdRequestFactory requestFactory) {
    this.requestFactory = requestFactory;
  }

  @Override
  public void generate(Context ctx, AdType adType, com.unity3d.scar.adapter.common.a_2 adapter, QueryContext queryContext) {
    // The ad unit id is resolved from the ad type through adUnitIdFor.
    generateForAdUnit(
        ctx,
        adUnitIdFor(adType),
        adType,
        adapter,
        queryContext
    );
  }

  @Override
  public void generateForAdUnit(
      Context ctx,
      String adUnitId,
      AdType adType,
      com.unity3d.scar.adapter.common.a_2 adapter,
      final QueryContext queryContext
  ) {
    com.google.android.gms.ads.AdRequest request = requestFactory.build();
    AdQueryCallback callback = new AdQueryCallback(
        adUnitId,
        new QueryCallbackAdapter(
            adapter,
            queryContext
        )
    );
    QueryInfo.generate(
        ctx,
        toAdFormat(adType),
        request,
        callback
    );
  }

  /**
   * BANNER and REWARDED map to their matching formats, and every other type falls back to
   * INTERSTITIAL. A null type throws NullPointerException from the switch.
   */
  public AdFormat toAdFormat(AdType adType) {
    switch (adType) {
      case BANNER:
        return AdFormat.BANNER;
      case REWARDED:
        return AdFormat.REWARDED;
    }
    return AdFormat.INTERSTITIAL;
  }

}
