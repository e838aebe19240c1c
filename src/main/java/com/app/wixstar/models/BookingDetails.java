/*
 * Holds the parts of one booking in a single shared instance from getObject: user, stylist id and
 * name, up to six service and subcategory ids by slot, fixed-point ids per stylist, a booking type
 * and a filtered service list. Callers set these in turn, read them back, and get the filled slots
 * joined into comma lists.
 */
package com.app.wixstar.models;

import java.util.ArrayList;
import java.util.HashMap;

public class BookingDetails {
    /**
     * The only instance, since the constructor is private, so setters that write object.x and
     * those that write a field directly change the same state.
     */
    static BookingDetails object = new BookingDetails();
    private String userId, stylistId, currentDateTime, stylistName;
    private HashMap<String, String> fixedPointId;
    private String[] serviceId;
    private String[] subcategoryId;
    private byte bookingType;
    private ArrayList<AccountUserModel.Service> filtered;

    private BookingDetails() {
        serviceId = new String[6];
        subcategoryId = new String[6];
        fixedPointId = new HashMap<>();
    }

    public void setUserId(String userId) {
        object.userId = userId;
    }

    public void setStylistId(String stylistId) {
        object.stylistId = stylistId;
    }

    /**
     * pos must be 0 to 5, the array length; any other value throws ArrayIndexOutOfBoundsException.
     */
    public void setServiceId(String serviceId, int pos) {
        object.serviceId[pos] = serviceId;
    }

    /**
     * Replaces both arrays with fresh empty ones, as clearServicesAndCategory also does; an array
     * taken earlier from getServiceId keeps its old values.
     */
    public void resetServiceAndSubcategory() {
        serviceId = new String[6];
        subcategoryId = new String[6];
    }

    public void setSubcategoryId(String subcategoryId, int pos) {
        object.subcategoryId[pos] = subcategoryId;
    }

    public void setFixedPointId(String stylistId, String fixedPointId) {
        object.fixedPointId.put(stylistId, fixedPointId);
    }

    public void setStylistName(String stylistName) {
        object.stylistName = stylistName;
    }

    public String getStylistName() {
        return object.stylistName;
    }

    /**
     * Looks up by the current stylist: after setFixedPointId("5", "12") and setStylistId("5") it
     * gives "12", and a stylist with nothing stored gives null.
     */
    public String getFixedPointId() {
        return object.fixedPointId.get(object.getStylistId());
    }

    public static BookingDetails getObject() {
        return object;
    }

    public String getUserId() {
        return userId;
    }

    public String[] getServiceId() {
        return serviceId;
    }

    public String getStylistId() {
        return stylistId;
    }

    public String[] getSubcategory() {
        return subcategoryId;
    }

    /**
     * Joins the non-null entries with commas, for example {"3", null, "7"} gives "3,7"; when all
     * entries are null, it gives "".
     */
    public String getSubcategoryList() {
        String s = "";
        for (int i = 0; i < subcategoryId.length; i++)
            if (subcategoryId[i] != null) s += subcategoryId[i] + ",";
        // Cutting at the last comma drops the trailing one the loop adds after every entry.
        return s.isEmpty() ? s : s.substring(0, s.lastIndexOf(","));
    }

    /**
     * Same joining as getSubcategoryList, giving "" when no service is set.
     */
    public String getServiceList() {
        String s = "";
        for (int i = 0; i < serviceId.length; i++)
            if (serviceId[i] != null) s += serviceId[i] + ",";
        return s.isEmpty() ? s : s.substring(0, s.lastIndexOf(","));
    }

    public void clearServicesAndCategory() {
        serviceId = new String[6];
        subcategoryId = new String[6];
    }

    public void setBookingType(byte scheduleType) {
        bookingType = scheduleType;
    }

    public byte getBookingType() {
        return bookingType;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getFiltered.
     */
    public void setFilteredServices(ArrayList<AccountUserModel.Service> filtered) {
        this.filtered = filtered;
    }

    public ArrayList<AccountUserModel.Service> getFiltered() {
        return object.filtered;
    }
}
