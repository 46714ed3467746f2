package com.garviria.animatedstory.bean;

import java.util.List;

/**
 * The ad strategy file (ad_strategy.json): its version and the per-country rollout list.
 */
public class AdStrategy {
    public int version;
    /**
     * version identifies the strategy file. Each list entry covers one country code.
     */
    public List<AdStrategyBean> adStrategyList;
}
