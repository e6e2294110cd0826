/*
 * One chat message between fromID and toID within trip tripId, with content read by type.
 */
package com.model;

/**
 * One chat message; type is "text" or "photo" (content is then the image URL).
 */
public class MesDetailModel {
    String fromID, toID, content, type, tripId;
    /**
     * Kept as a long in toString but has no getter.
     */
    long time;

    /**
     * Empty constructor that lets mapping code create an instance and fill its fields.
     */
    public MesDetailModel() {
    }

    public MesDetailModel(String fromID, String toID, long time, String content, String type, String tripId) {
        this.fromID = fromID;
        this.toID = toID;
        this.time = time;
        this.content = content;
        this.type = type;
        this.tripId = tripId;
    }

    public String getFromID() {
        return fromID;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getTripId() {
        return tripId;
    }

    @Override
    public String toString() {
        return "MesDetailModel{fromID=" + fromID + ", toID=" + toID + ", time=" + time + ", type=" + type
                + ", tripId=" + tripId + ", content=" + content + "}";
    }
}
