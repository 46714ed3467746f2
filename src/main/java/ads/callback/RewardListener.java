/*
 * Events AdManager relays from a shown rewarded ad: open, close, earned reward and show failure.
 */
package ads.callback;

public interface RewardListener {
    void onRewardedAdOpened();

    void onRewardedAdClosed();

    void onRewardEarned(String rewardType, int rewardAmount);

    void onRewardedAdFailedToShow(int errorCode);
}
