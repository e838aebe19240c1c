package com.app.wixstar.models;

import java.util.ArrayList;

/**
 * Process-wide singleton holding the services of the chosen instant stylist; use getObject(), as
 * the constructor is private.
 */
public class ServicesParsable {
    static ServicesParsable object = new ServicesParsable();
    private ArrayList<AccountUserModel.Service> list;

    private ServicesParsable() {
    }

    public static ServicesParsable getObject() {
        return object;
    }

    public void setList(ArrayList<AccountUserModel.Service> list) {
        object.list = list;
    }
}
