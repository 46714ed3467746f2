/*
 * Gson type token that captures AdStrategy as the generic type; loadStrategy uses it to parse the
 * bundled asset JSON.
 */
package com.garviria.animatedstory.billing;

import com.garviria.animatedstory.bean.AdStrategy;
import com.google.gson.reflect.TypeToken;

class BundledStrategyTypeToken extends TypeToken<AdStrategy> {
    final AdStrategyManager manager;

    BundledStrategyTypeToken(AdStrategyManager manager) {
        this.manager = manager;
    }
}
