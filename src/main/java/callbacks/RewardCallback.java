package callbacks;

/**
 * Load results of a rewarded ad loaded through a network adapter.
 */
public interface RewardCallback extends AdListener {
}
