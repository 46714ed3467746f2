/*
 * Plain holder for a template group entry: cover image, group id and name, a version code and a
 * VIP flag. Each has a getter and setter, and there is no other logic.
 */
package com.garviria.animatedstory.bean;

public class ArtStoryTemplate {
    private String coverImg;
    private String groupId;
    private String groupName;
    private int versionCode;
    /**
     * Defaults to false; setVip writes this field and isVip reads it.
     */
    private boolean isVip = false;

    public String getCoverImg() {
        return coverImg;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }
}
