/*
 * A key and value pair with a display selection flag that Jackson leaves out of JSON.
 */
package app.debug.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class OptionItem {
    public String key;
    public String value;

    @JsonIgnore
    public boolean selected;

    public OptionItem() {
    }

    public OptionItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @JsonIgnore
    public boolean isSameOption(OptionItem optionItem) {
        if (optionItem == null) {
            return false;
        }
        return key != null && key.equals(optionItem.key)
                && value != null && value.equals(optionItem.value);
    }
}
