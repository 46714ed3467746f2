package com.garviria.animatedstory.bean;

/**
 * One row of the filter list: a category header (isCategory) or a filter of that category.
 */
public class FilterAdaptEntity {
    /**
     * Header rows and filter rows share this type, so check isCategory before reading filter.
     */
    public boolean isCategory;
    public String categoryName;
    public int categoryId;
    public FilterList.Filter filter;

    public FilterAdaptEntity(boolean isCategory, String categoryName, int categoryId, FilterList.Filter filter) {
        this.isCategory = isCategory;
        this.categoryName = categoryName;
        this.categoryId = categoryId;
        this.filter = filter;
    }
}
