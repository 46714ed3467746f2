/*
 * Gson type token that captures AdStrategy as the generic type; loadStrategy uses it to parse the
 * downloaded cache file.
 */
package com.garviria.animatedstory.billing;

import com.garviria.animatedstory.bean.AdStrategy;
import com.google.gson.reflect.TypeToken;

class CachedStrategyTypeToken extends TypeToken<AdStrategy> {
    final AdStrategyManager manager;

    CachedStrategyTypeToken(AdStrategyManager manager) {
        this.manager = manager;
    }
}
