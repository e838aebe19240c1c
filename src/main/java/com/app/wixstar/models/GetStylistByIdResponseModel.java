/*
 * One stylist's names, description, work samples and status as empty-default strings, plus a
 * service list left null until set.
 */
package com.app.wixstar.models;

import java.util.ArrayList;

public class GetStylistByIdResponseModel {
    public String Nid = "",
            title = "",
            First_Name = "",
            Last_Name = "",
            About_Stylist = "",
            Work_Samples = "",
            Status_flag = "";
    public ArrayList<AccountUserModel.Service> list;
}
