/*
 * Holds one ride auction as a Serializable bean, so it can travel whole in an Intent extra, as
 * AuctionCarActivity reads it. Gson fills fields by name, and type marks list rows apart from a
 * loading footer.
 */
package com.model;

import java.io.Serializable;

/**
 * One ride auction row, filled by Gson from the server's keys; type 0 is a row, 1 the loading footer.
 */
public class AuctionModel implements Serializable {
    int type;
    /**
     * Field names must match the server's JSON keys exactly, including vSourceAddresss, because
     * Gson maps them by name by default. The "" defaults remain when a key is missing.
     */
    String iAuctionId = "", vSourceAddresss = "", tDestAddress = "", dateBooking_begin = "", dateBooking_end = "",
            eStatus = "", priceMin = "", priceBuyTravelNow = "", pricePassenger = "", priceAdmin = "",
            vVehicleType = "", eType = "", iDurationRent = "", ePaymentType = "";

    /**
     * Gson uses this no-arg constructor, so the "" defaults apply and type is 0 for parsed rows.
     */
    public AuctionModel() {
    }

    /**
     * Builds a placeholder, such as a footer with type 1, whose text fields stay "".
     */
    public AuctionModel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIAuctionId() {
        return iAuctionId;
    }

    public String getVSourceAddresss() {
        return vSourceAddresss;
    }

    public String getTDestAddress() {
        return tDestAddress;
    }

    public String getDateBookingBegin() {
        return dateBooking_begin;
    }

    public String getDateBookingEnd() {
        return dateBooking_end;
    }

    public String getEStatus() {
        return eStatus;
    }

    public String getPriceMin() {
        return priceMin;
    }

    public String getPriceBuyTravelNow() {
        return priceBuyTravelNow;
    }

    public String getPricePassenger() {
        return pricePassenger;
    }

    public String getPriceAdmin() {
        return priceAdmin;
    }

    public String getVVehicleType() {
        return vVehicleType;
    }

    public String geteType() {
        return eType;
    }

    public String getiDurationRent() {
        return iDurationRent;
    }

    public String getePaymentType() {
        return ePaymentType;
    }
}
