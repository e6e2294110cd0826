/*
 * Category row filled by Gson; both fields start empty, so a missing field never reads as null.
 */
package com.norrilio.lite.subasta.model;

// One market category, as the auction server sends it in "data".
public class CategoryDTO {
    String cat_id = "", cat_title = "";

    public String getCat_id() {
        return cat_id;
    }

    // The category picker shows the title.
    @Override
    public String toString() {
        return cat_title;
    }
}
