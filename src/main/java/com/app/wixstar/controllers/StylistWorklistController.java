/*
 * Collects work-sample records in insertion order with no filtering. The getter hands back the
 * backing list, so changes made by callers affect it.
 */
package com.app.wixstar.controllers;

import com.app.wixstar.models.GetStylistWorkListResponseModel;

import java.util.ArrayList;

public class StylistWorklistController {
    private ArrayList<GetStylistWorkListResponseModel> worksamples;
public StylistWorklistController(){
    worksamples=new ArrayList<>();
}
    public void addWorkSamples(GetStylistWorkListResponseModel getStylistWorkListResponseModel){
        worksamples.add(getStylistWorkListResponseModel);
    }
    public ArrayList<GetStylistWorkListResponseModel> getWorkSamples(){
        return worksamples;
    }
}
