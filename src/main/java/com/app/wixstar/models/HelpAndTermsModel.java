package com.app.wixstar.models;

/**
 * One help entry or one terms entry; the same fields serve both the help and the
 * termsandconditions tables.
 */
public class HelpAndTermsModel {
    public String Nid;
    public String title;
    public String Answer;
    public String App_User_Type;
    public String Status_flag;
}
