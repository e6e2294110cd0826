/*
 * Auction user kept as JSON by SharedPrefrence; its id is sent as user_pub_id.
 */
package com.norrilio.lite.subasta.model;

public class UserDTO {
    String user_pub_id = "";

    public String getUser_pub_id() {
        return user_pub_id;
    }
}
