/*
 * A notification row parsed by Gson. It differs from NotiModel by a boolean isRead and an added
 * type field.
 */
package com.model;

/**
 * A push notification row, filled by Gson; typeItem 0 is a row, 1 the loading footer.
 */
public class NotifModel {
    int typeItem;
    String iPushnotificationId, tContent, tDepscription, tMessage, dDateTime, type;
    /**
     * A boolean, so the server must send a JSON boolean for Gson to fill it.
     */
    boolean isRead;

    /**
     * Used for placeholder rows such as the footer; parsed rows get typeItem 0.
     */
    public NotifModel(int typeItem) {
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

    public String getType() {
        return type;
    }

    /**
     * Follows the JavaBean boolean getter form, isRead(), with setRead as its setter.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
