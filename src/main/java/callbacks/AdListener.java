package callbacks;

/**
 * Load results of an ad loaded through a network adapter (AdAdapter).
 */
public interface AdListener {
    default void onAdLoaded(String placeId) {
    }

    default void onAdFailed(String placeId, String message) {
    }
}
