/*
 * A version string with its list of option items and a display selection flag that Jackson leaves
 * out of JSON. Items are created lazily and kept unique by option text, and setSelected pushes the
 * flag down to every item.
 */
package app.debug.record;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.LinkedList;
import java.util.List;

/**
 * @description 版本-统计信息
 */
public class VersionRecord {
    public List<VersionOptionItem> items;
    public String version;

    @JsonIgnore
    public boolean selected;

    @JsonIgnore
    public synchronized void addItem(VersionOptionItem eventItem) {
        if (items == null) {
            items = new LinkedList<>();
        }
        if (!containsOption(eventItem.option)) {
            items.add(eventItem);
        }
    }

    @JsonIgnore
    public synchronized void addOption(String option) {
        if (items == null) {
            items = new LinkedList<>();
        }
        if (!containsOption(option)) {
            // The new item copies this record's version, so it carries the version of the record
            // that holds it.
            items.add(new VersionOptionItem(version, option));
        }
    }

    @JsonIgnore
    public boolean containsOption(String option) {
        if (items == null) {
            return false;
        }
        for (VersionOptionItem eventItem : items) {
            if (TextUtils.isEmpty(eventItem.option)) {
                continue;
            }
            if (eventItem.option.equals(option)) {
                return true;
            }
        }
        return false;
    }
    @JsonIgnore
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (items != null) { //设置version选中状态时，同时设置所有event
            for (VersionOptionItem event : items) {
                event.selected = selected;
            }
        }
    }
}
