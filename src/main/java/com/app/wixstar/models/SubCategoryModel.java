package com.app.wixstar.models;

/**
 * Subcategory (service type) fields named after the server's keys and the subcategory table's
 * columns.
 */
public class SubCategoryModel {
    public String Nid;
    public String title;
    public String category_id;
    public String Category;
    public String Status_flag;
}
