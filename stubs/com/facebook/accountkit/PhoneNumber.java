// Stand-in for Facebook Account Kit (com.facebook.accountkit): a phone number with its country calling code.
package com.facebook.accountkit;

import java.io.Serializable;

public final class PhoneNumber implements Serializable {
    private final String countryCode;
    private final String phoneNumber;

    public PhoneNumber(String countryCode, String phoneNumber) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String toString() {
        return "+" + countryCode + phoneNumber;
    }
}
