/*
 * Read-only row filled by Gson. Every field starts as an empty string, so a field the server
 * leaves out reads as empty rather than null.
 */
package com.norrilio.lite.subasta.model;

// One market auction row, as the auction server sends it in "data".
public class AutionAllDTO {
    /**
     * Price, date and count are kept as the strings the server sends, with no parsing here.
     */
    String pro_pub_id = "", user_pub_id = "", title = "", description = "", current_price = "", end_date = "", bid_count = "";

    public String getPro_pub_id() {
        return pro_pub_id;
    }

    public String getUser_pub_id() {
        return user_pub_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCurrent_price() {
        return current_price;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getBid_count() {
        return bid_count;
    }
}
