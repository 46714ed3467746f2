package com.prilaren.libtemplate.bean.config;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * One entry of a template category list: id, name, JSON file name, duration in seconds, number of clips the user fills and whether it is new.
 */
public class TemplateInfoBean {
    private int id;
    private String name;
    private String jsonName;
    /**
     * Whole seconds, unlike the frame counts used by the effect, camera and light beans.
     */
    private int duration;
    /**
     * Stored as read; not checked against the template's userInputIDs.
     */
    private int clipNum;
    /**
     * Read and written under the key newOne, through isNewOne and setNewOne.
     */
    private boolean newOne;

    // Category name, filled in after loading.
    @JsonIgnore
    public String category;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJsonName() {
        return jsonName;
    }

    public void setJsonName(String jsonName) {
        this.jsonName = jsonName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getClipNum() {
        return clipNum;
    }

    public void setClipNum(int clipNum) {
        this.clipNum = clipNum;
    }

    public boolean isNewOne() {
        return newOne;
    }

    public void setNewOne(boolean newOne) {
        this.newOne = newOne;
    }
}
