/*
 * Holds a user account's fields as public strings with defaults, and a nested service record whose
 * values are fixed at construction except its time.
 */
package com.app.wixstar.models;

import android.util.Log;

import java.io.Serializable;

public class AccountUserModel {
    /**
     * Id, location and zip fields default to "0", user_type and status_flag to "1", and every
     * other field to "".
     */
    public String user_id = "0",
            first_name = "",
            last_name = "",
            upload_picture = "",
            phone_field1 = "",
            phone_field2 = "",
            phone_field3 = "",
            email_address = "",
            address = "",
            city = "0",
            state = "0",
            zip_code = "0",
            user_type = "1",
            fb_user_name = "",
            billing_address = "",
            billing_city = "0",
            billing_state = "0",
            billing_zip_code = "0",
            card_number = "",
            card_name = "",
            expiration_month = "",
            expiration_year = "",
            cvc = "",
            status_flag = "1",
            operation = "",
            time_token = "",
            fb_id = "";

    /**
     * Being Serializable, it can be written with Java serialization, for example into a Bundle.
     */
    public static class Service implements Serializable {
        private String name, id, subcatgory, subcategory_id, time, price;

        public Service(String name, String id, String subcatgory, String subcategory_id, String time, String price) {
            this.name = name;
            this.id = id;
            this.subcatgory = subcatgory;
            this.subcategory_id = subcategory_id;
            this.time = time;
            this.price = price;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getSubcatgory() {
            return subcatgory;
        }

        public String getSubcategory_id() {
            return subcategory_id;
        }

        public String getTime() {
            return time;
        }

        public String getPrice() {
            Log.i("ab",price);
            // Logs the raw price, then gives "0" when it is blank after trimming and the untrimmed
            // price otherwise: "  " gives "0", while " 12" stays " 12". Price must not be null,
            // since trim is called on it.
            return price.trim().length() == 0 ? "0" : price;
        }

        /**
         * The only setter, so time is the one value that can change after construction.
         */
        public void setServiceTime(String time) {
            this.time = time;
        }
    }
}
