/*
 * Keeps the names, email, gender and id of a Facebook user and turns them into a UserModel set up
 * for an AddNewUser request.
 */
package com.app.wixstar.models;

public class FacebookUser {
    private String firstNname, lastName, email, gender,fbUserId;
    private UserModel userModel;

    public FacebookUser(String first_name, String last_name, String email, String gender, String fbUserId) {
        this.firstNname = first_name;
        this.lastName = last_name;
        this.email = email;
        this.gender = gender;
        this.fbUserId = fbUserId;
        userModel = new UserModel();
    }

    public String getFirstName() {
        return firstNname;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Refills the same UserModel on every call, so a reference returned earlier sees the new
     * values; fb_user_name ends as first and last name joined by a space, and time_token is the
     * current time in milliseconds.
     */
    public UserModel getUserModel() {
        userModel.email_address = email;
        userModel.fb_user_name = firstNname;
        userModel.first_name = firstNname;
        userModel.last_name = lastName;
        userModel.operation = "AddNewUser";
        userModel.fb_user_name = firstNname + " " + lastName;
        userModel.fb_id = fbUserId;
        userModel.time_token = "" + System.currentTimeMillis();
        return userModel;
    }
}
