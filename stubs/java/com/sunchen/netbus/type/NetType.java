package com.sunchen.netbus.type;

/**
 * Part of the NetBus stand-in (see com.sunchen.netbus.NetBus): the network states a subscriber can
 * ask for.
 */
public enum NetType {
    NONE,
    MOBILE_CONNECT,
    WIFI_CONNECT
}
