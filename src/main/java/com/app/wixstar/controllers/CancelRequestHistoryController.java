/*
 * Collects cancel-request history records, keeping only those whose Cancellation field is "No".
 * The getter returns the same list that additions go into.
 */
package com.app.wixstar.controllers;

import com.app.wixstar.models.CancelrequestHistoryResponseModel;

import java.util.ArrayList;

public class CancelRequestHistoryController {
    private ArrayList<CancelrequestHistoryResponseModel> cancelrequestHistoryResponseModels;
public CancelRequestHistoryController(){
    cancelrequestHistoryResponseModels=new ArrayList<>();
}
    public void addCancelRequestHistory(CancelrequestHistoryResponseModel cancelrequestHistoryResponseModel){
        // The match is case-sensitive, so "no" is dropped, and a null Cancellation field throws.
        if (cancelrequestHistoryResponseModel.Cancellation.equals("No"))
            cancelrequestHistoryResponseModels.add(cancelrequestHistoryResponseModel);
    }
    public ArrayList<CancelrequestHistoryResponseModel> getCancelrequestHistoryResponseModels(){
return cancelrequestHistoryResponseModels;
    }
}
