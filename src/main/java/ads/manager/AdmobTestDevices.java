package ads.manager;

/**
 * AdMob test device ids added to every ad request. None are registered.
 */
public class AdmobTestDevices {
    /**
     * Empty, so no AdMob request carries a test device id.
     */
    public static final String[] DEVICE_IDS = {};
}
