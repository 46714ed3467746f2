package com.garviria.animatedstory.bean.event;

/**
 * The VIP or unlock state changed: goodsName is the product (or the source of the change, "" when
 * unknown) and isBuy tells whether it came from a purchase.
 */
public class VipStateChangeEvent {
    public String goodsName;
    public boolean isBuy;

    /**
     * goodsName may be empty when the source is unknown. isBuy separates purchases from other
     * changes.
     */
    public VipStateChangeEvent(String goodsName, boolean isBuy) {
        this.goodsName = goodsName;
        this.isBuy = isBuy;
    }
}
