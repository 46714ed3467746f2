/*
 * A version string with its OptionItem list and a selection flag used by the version adapters,
 * which Jackson leaves out of JSON. setSelected ties the version's flag to its options. The add
 * methods create the list lazily and skip duplicate values. getSelectedOptions yields either the
 * chosen options or the whole list.
 */
package app.debug.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.LinkedList;
import java.util.List;

public class VersionItem {
    public String version;
    public List<OptionItem> options;

    @JsonIgnore
    public boolean selected;

    public VersionItem() {
    }

    @JsonIgnore
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (options != null) { //选中version且没有已选event时勾选所有event，取消选中时全部取消
            if (!selected || !hasSelectedOption()) {
                for (OptionItem event : options) {
                    event.selected = selected;
                }
            }
        }
    }

    @JsonIgnore
    public synchronized void addOption(OptionItem eventItem) {
        if (options == null) {
            options = new LinkedList<>();
        }
        if (!containsOption(eventItem.value)) {
            options.add(eventItem);
        }
    }

    @JsonIgnore
    public synchronized void addOptionValue(String option) {
        if (options == null) {
            options = new LinkedList<>();
        }
        if (!containsOption(option)) {
            // The new option takes the version string as its key, e.g. version "2.0" and option
            // "open" give key "2.0", value "open".
            options.add(new OptionItem(version, option));
        }
    }

    @JsonIgnore
    public List<OptionItem> getSelectedOptions() {
        List<OptionItem> selectEvents = new LinkedList<>();
        if (options != null) {
            for (OptionItem eventItem : options) {
                if (eventItem.selected) {
                    selectEvents.add(eventItem);
                }
            }
        }
        return selectEvents.size() > 0 ? selectEvents : options;
    }

    @JsonIgnore
    public boolean hasSelectedOption() {
        if (options != null) {
            for (OptionItem eventItem : options) {
                if (eventItem.selected) {
                    return true;
                }
            }
        }
        return false;
    }

    @JsonIgnore
    public boolean containsOption(String option) {
        if (options == null) {
            return false;
        }
        for (OptionItem eventItem : options) {
            if (TextUtils.isEmpty(eventItem.value)) {
                continue;
            }
            if (eventItem.value.equals(option)) {
                return true;
            }
        }
        return false;
    }
}
