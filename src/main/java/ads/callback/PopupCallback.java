package ads.callback;

/**
 * Passed to PopupAdManager.showPopupAd, which does not call it.
 */
public interface PopupCallback {
}
