/*
 * Holds one category as read from JSON; its TemplateInfoBean entries carry an ignored category
 * field that is filled in after loading.
 */
package com.prilaren.libtemplate.bean.config;

import java.util.List;

/**
 * A template category: its name and the templates in it.
 */
public class TemplateCateBean {
    private String name;
    private List<TemplateInfoBean> infoList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TemplateInfoBean> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<TemplateInfoBean> infoList) {
        this.infoList = infoList;
    }
}
