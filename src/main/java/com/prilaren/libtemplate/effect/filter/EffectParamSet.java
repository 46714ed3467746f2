package com.prilaren.libtemplate.effect.filter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named effect parameters in the order they were added.
 */
public class EffectParamSet {

    private final Map<String, Float> params = new LinkedHashMap<>();

    public void addParam(String name, float value) {
        // Adding a name again replaces its value but keeps its first position, because
        // LinkedHashMap keeps the order of first insertion.
        params.put(name, value);
    }

    /**
     * 0 for a name that was never added.
     */
    public float getParamValue(String name) {
        Float value = params.get(name);
        return value == null ? 0f : value;
    }

    /**
     * The number of parameters at index 0, then the values in the order they were added, so the
     * first parameter is at index 1.
     */
    public float[] toFloatArray() {
        float[] values = new float[params.size() + 1];
        values[0] = params.size();
        int i = 1;
        for (Float value : params.values()) {
            values[i++] = value;
        }
        return values;
    }

    /**
     * Walks the names in the order they were added. Returns null when index is negative or not
     * below size().
     */
    String nameAt(int index) {
        int i = 0;
        for (String name : params.keySet()) {
            if (i++ == index) {
                return name;
            }
        }
        return null;
    }

    int size() {
        return params.size();
    }
}
