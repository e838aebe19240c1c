/*
 * Card-edit reply fields, including profile and payment ids, all null until set.
 */
package com.app.wixstar.models;

public class EditCreditCardResponseModel {
    public String status;
    public String result;
    public String error;
    public String profile_id;
    public String payment_id;
    public String message;
}
