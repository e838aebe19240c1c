/*
 * Records, under a view number fixed at construction, the service, category and subcategory ids
 * chosen for that view, plus two flags marking whether a service or subcategory id is present.
 */
package com.app.wixstar.models;

public class AddView {
    private String viewNo;
    private String serviceId, categoryId, subcategoryId;
    /**
     * Both flags default to false and are set on their own, so the id setters do not change them.
     */
    private boolean isServiceIdAvailable, isSubcategoryAvailable;

    /**
     * Only the view number is set here; the three ids stay null until their setters run.
     */
    public AddView(String viewNo) {
        this.viewNo = viewNo;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setSubcategoryId(String subcategoryId) {
        this.subcategoryId = subcategoryId;
    }

    public void setServiceIdAvailable(boolean isServiceIdAvailable) {
        this.isServiceIdAvailable = isServiceIdAvailable;
    }

    public void setSubcategoryAvailable(boolean isSubcategoryAvailable) {
        this.isSubcategoryAvailable = isSubcategoryAvailable;
    }

    public String getViewNo() {
        return viewNo;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getSubcategoryId() {
        return subcategoryId;
    }

    public boolean isServiceIdAvailable() {
        return isServiceIdAvailable;
    }

    public boolean isSubcategoryAvailable() {
        return isSubcategoryAvailable;
    }
}
