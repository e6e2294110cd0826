/*
 * A notification row parsed by Gson. isRead is a String here, while NotifModel keeps it as a
 * boolean.
 */
package com.model;

/**
 * A push notification row, filled by Gson; typeItem 0 is a row, 1 the loading footer.
 */
public class NotiModel {
    int typeItem;
    /**
     * Names must match the server's JSON keys, tDepscription included, for Gson to fill them.
     */
    String iPushnotificationId, tContent, tDepscription, tMessage, dDateTime, isRead;

    /**
     * With no no-arg constructor, Gson creates instances without calling this, so parsed rows keep
     * typeItem 0.
     */
    public NotiModel(int typeItem) {
        this.typeItem = typeItem;
    }

    public int getTypeItem() {
        return typeItem;
    }

    public void setTypeItem(int typeItem) {
        this.typeItem = typeItem;
    }

    public String getIPushnotificationId() {
        return iPushnotificationId;
    }

    public String getTContent() {
        return tContent;
    }

    public String getTDepscription() {
        return tDepscription;
    }

    public String getTMessage() {
        return tMessage;
    }

    public String getDDateTime() {
        return dDateTime;
    }

    public String getIsRead() {
        return isRead;
    }

    /**
     * Lets a row be marked read locally without parsing it again.
     */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
