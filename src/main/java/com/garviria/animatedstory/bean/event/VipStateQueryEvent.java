package com.garviria.animatedstory.bean.event;

/**
 * Posted when the purchases have been queried again, whatever the VIP state.
 */
public class VipStateQueryEvent {
}
