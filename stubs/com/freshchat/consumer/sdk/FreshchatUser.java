// Stand-in for Freshchat (com.freshchat.consumer.sdk): the support chat user, kept only.
package com.freshchat.consumer.sdk;

public class FreshchatUser {
    private String firstName, lastName, phoneCountryCode, phone;

    public FreshchatUser setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public FreshchatUser setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public FreshchatUser setPhone(String countryCode, String phone) {
        this.phoneCountryCode = countryCode;
        this.phone = phone;
        return this;
    }
}
