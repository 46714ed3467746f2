package com.garviria.animatedstory.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A font category (config/font_category.json): its name, its language code and its families.
 */
public class TextFamilyGroup {
    public String name;
    public String lc;
    /**
     * Never null on a new instance; a category may list no families.
     */
    public List<TextFamily> textFamilies = new ArrayList<>();
}
