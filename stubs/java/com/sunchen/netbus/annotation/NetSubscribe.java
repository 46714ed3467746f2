package com.sunchen.netbus.annotation;

import com.sunchen.netbus.type.NetType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Part of the NetBus stand-in (see com.sunchen.netbus.NetBus): marks a public no-argument method
 * of a registered object that is called when the network changes to the given state.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NetSubscribe {
    NetType mode();
}
