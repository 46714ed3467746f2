package ads.callback;

/**
 * Told when a rewarded ad load ends, whether it succeeded or failed.
 */
public interface LoadFinishListener {
    /**
     * Called on both success and failure, so it cannot tell which happened.
     */
    void onLoadFinished();
}
