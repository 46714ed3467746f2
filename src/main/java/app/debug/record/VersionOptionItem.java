/*
 * One version/option pair, serialized with just those two fields. It serves both as a watched pair
 * in DebugRecordManager and as an item inside a VersionRecord.
 */
package app.debug.record;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * @description 版本-统计项
 */
public class VersionOptionItem {
    public String version;
    public String option;

    @JsonIgnore
    public boolean selected;

    public VersionOptionItem() {
    }

    public VersionOptionItem(String version, String option) {
        this.version = version;
        this.option = option;
    }

    @JsonIgnore
    public boolean isSameItem(VersionOptionItem item) {
        if (item == null) {
            return false;
        }
        return version != null && version.equals(item.version)
                && option != null && option.equals(item.option);
    }
}
