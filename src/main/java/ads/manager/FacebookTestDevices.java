package ads.manager;

/**
 * Hashed Facebook Audience Network test device ids. None are registered.
 */
public class FacebookTestDevices {
    /**
     * Empty, so no Facebook request marks this device as a test device.
     */
    public static final String[] DEVICE_IDS = {};
}
