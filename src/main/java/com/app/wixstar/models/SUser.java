/*
 * Holds one shared in-memory copy of the signed-in user's name, id, phone, image, and main and
 * temporary addresses, each address with its city, state, zip and ids. Callers reach it through
 * getObject and read or replace fields with plain getters and setters, which check and convert
 * nothing.
 */
package com.app.wixstar.models;

/**
 * Process-wide singleton with the signed-in user's profile for display and requests; use
 * getObject(), as the constructor is private. It is not persisted: HomeActivity fills it from the
 * server or from the stored user model.
 */
public class SUser {
    /**
     * Created eagerly when the class loads. Because the field is package-private, other classes in
     * the models package can also reach it without getObject.
     */
    static SUser object = new SUser();
    /**
     * Every field starts as "", so a getter returns null only after a setter has stored null.
     */
    private String userName = "",
            userId = "",
            phoneNumber = "",
            profile_image = "",
            address = "",
            city = "",
            city_id = "",
            state = "",
            state_id = "",
            zip = "",
            sms_verification = "",
            temp_address = "",
            temp_city = "",
            temp_city_id = "",
            temp_state = "",
            temp_state_id = "",
            temp_zip = "";

    /**
     * Private, so getObject's instance is the only one.
     */
    private SUser() {
    }

    public static SUser getObject() {
        return object;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Values stay until overwritten. Nothing here clears them on sign-out.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * "Sent" while the SMS code is still waiting to be verified.
     */
    public String getSms_verification() {
        return sms_verification;
    }

    public void setSms_verification(String sms_verification) {
        this.sms_verification = sms_verification;
    }

    public String getTemp_address() {
        return temp_address;
    }

    /**
     * The temporary address is kept separately from the main one, and setting one never changes
     * the other.
     */
    public void setTemp_address(String temp_address) {
        this.temp_address = temp_address;
    }

    public String getTemp_city() {
        return temp_city;
    }

    public void setTemp_city(String temp_city) {
        this.temp_city = temp_city;
    }

    public String getTemp_city_id() {
        return temp_city_id;
    }

    public void setTemp_city_id(String temp_city_id) {
        this.temp_city_id = temp_city_id;
    }

    public String getTemp_state() {
        return temp_state;
    }

    public void setTemp_state(String temp_state) {
        this.temp_state = temp_state;
    }

    public String getTemp_state_id() {
        return temp_state_id;
    }

    public void setTemp_state_id(String temp_state_id) {
        this.temp_state_id = temp_state_id;
    }

    public String getTemp_zip() {
        return temp_zip;
    }

    public void setTemp_zip(String temp_zip) {
        this.temp_zip = temp_zip;
    }
}
