/*
 * Holds a reply's status and result strings, both empty by default.
 */
package com.app.wixstar.models;

public class CheckUserCreditcardDetailsResponseModel {
    public String status = "",
            result = "";
}
