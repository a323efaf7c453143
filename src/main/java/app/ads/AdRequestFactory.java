/*
 * Builds AdMob ad requests, each carrying the request agent and network extras that the stored
 * AdSettings returns when the builder is created.
 */
package app.ads;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import app.settings.AdSettings;

public class AdRequestFactory {

    private AdSettings settings;

    public AdRequestFactory(AdSettings settings) {
        this.settings = settings;
    }

    public AdRequest build() {
        return createBuilder().build();
    }

    public AdRequest buildWithAdString(String adString) {
        // An empty ad string falls back to the plain request rather than setting an empty one; a
        // null ad string throws here.
        if (adString.isEmpty())
            return build();

        return createBuilder().setAdString(adString).build();
    }

    public AdRequest.Builder createBuilder() {
        return new AdRequest.Builder().setRequestAgent(settings.getRequestAgent())
                .addNetworkExtrasBundle(AdMobAdapter.class, settings.getNetworkExtras());
    }

}
