// Stand-in for Facebook Account Kit (com.facebook.accountkit): the signed-in account.
package com.facebook.accountkit;

import java.io.Serializable;

public final class Account implements Serializable {
    private final String id;
    private final PhoneNumber phoneNumber;
    private final String email;

    public Account(String id, PhoneNumber phoneNumber, String email) {
        this.id = id;
        this.phoneNumber = phoneNumber;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }
}
