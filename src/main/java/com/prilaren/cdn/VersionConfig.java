/*
 * Wraps a parsed version JSON object and reads its values by key as strings, returning an empty
 * string when the key is absent or cannot be read.
 */
package com.prilaren.cdn;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionConfig {

    private JSONObject versionJsonObject;

    public VersionConfig(JSONObject versionJsonObject) {
        this.versionJsonObject = versionJsonObject;
    }

    public String getValueByKey(String key) {
        if (versionJsonObject.has(key)) {
            try {
                return versionJsonObject.getString(key);
            } catch (JSONException e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Unlike getValueByKey, this tells an absent key apart from a key whose value is an empty
     * string.
     */
    public boolean isConfigContainTheKey(String key) {
        return versionJsonObject.has(key);
    }
}
