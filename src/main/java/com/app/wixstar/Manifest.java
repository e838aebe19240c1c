/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.app.wixstar;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.app.wixstar.permission.C2D_MESSAGE";
    }
}
