package ads.callback;

/**
 * Told when an interstitial from any network is closed.
 */
public interface CloseListener {
    /**
     * Takes no arguments, so a listener cannot tell which network's ad closed.
     */
    void onClose();
}
