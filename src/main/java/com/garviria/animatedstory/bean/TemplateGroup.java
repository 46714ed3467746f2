/*
 * Group of template ids read with Gson, with flags for 3D and cutout modes and a list of ids
 * unlocked by rewarded ads.
 */
package com.garviria.animatedstory.bean;

import androidx.annotation.NonNull;

import com.garviria.animatedstory.billing.ConfigManager;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TemplateGroup {

    @Expose
    public String group;
    @Expose
    public List<String> templateIds;
    @Expose
    public List<String> adRewardTemplateIds = new ArrayList<>();
    @Expose
    public boolean template3d = false;
    @Expose
    public boolean isCutout;
    @Expose
    public int cutoutMode;

    private List<TemplateInfo> templateInfos;

    /**
     * Built once on the first call, in templateIds order, by looking each id up in ConfigManager;
     * later edits to templateIds are not reflected. templateIds must be non-null.
     */
    public List<TemplateInfo> getTemplateInfos() {
        if (templateInfos == null) {
            templateInfos = new ArrayList<>();
            for (String templateId : templateIds) {
                TemplateInfo templateInfo = ConfigManager.getInstance().getTemplateInfo(templateId);
                templateInfos.add(templateInfo);
            }
        }
        return templateInfos;
    }

    @NonNull
    @Override
    public TemplateGroup clone() {
        TemplateGroup newGroup;
        try {
            newGroup = (TemplateGroup) super.clone();
        } catch (CloneNotSupportedException e) {
            newGroup = new TemplateGroup();
        }

        // Fields are assigned explicitly and both lists are copied, so changing the clone's lists
        // leaves the original untouched; templateInfos is not assigned here.
        newGroup.group = this.group;
        newGroup.templateIds = new ArrayList<>(this.templateIds);
        newGroup.template3d = this.template3d;
        newGroup.isCutout = this.isCutout;
        newGroup.cutoutMode = this.cutoutMode;
        // A null list stays null instead of becoming empty.
        newGroup.adRewardTemplateIds = this.adRewardTemplateIds == null ? null : new ArrayList<>(this.adRewardTemplateIds);
        return newGroup;
    }
}
