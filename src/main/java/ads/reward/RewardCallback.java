/*
 * Events RewardManager relays from a shown rewarded ad: open, close, earned reward and show
 * failure.
 */
package ads.reward;

public interface RewardCallback {
    void onRewardedAdOpened();

    void onRewardedAdClosed();

    void onRewardEarned(String rewardType, int rewardAmount);

    void onRewardedAdFailedToShow(int errorCode);
}
