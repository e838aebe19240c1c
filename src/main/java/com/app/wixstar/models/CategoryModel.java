/*
 * Category fields, all strings left null until set, plus an isErrorImage flag that defaults to
 * false.
 */
package com.app.wixstar.models;

public class CategoryModel {
    public String Nid;
    public String title;
    public String Category_Title;
    public String Colour_Code;
    public String Sub_Serivces_Colour_Code;

    public String Main_Image;
    public String C_Image;
    public String Status_flag;
    public String Updated_date;

    public boolean isErrorImage;
}
