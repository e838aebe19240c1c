package com.app.wixstar.models;

/**
 * A service picked on the schedule screen; timeSlot holds "start-end".
 */
public class SelectedServicesModel {
    public String serviceTypeId = "",
            serviceTypeName = "",
            servicesId = "",
            servicesName = "",
            timeSlot = "";
}
