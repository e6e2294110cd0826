/*
 * Groups up to three chat image URLs into one row; type tells the view how many slots are filled.
 */
package com.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One row of up to three chat images; type 4 = three, 3 = two, other = one.
 */
public class ImgModel {
    /**
     * Always three slots; getUrl returns this same array, so callers fill it in place.
     */
    String[] url = new String[3];
    ArrayList<String> mResults;
    /**
     * Starts at 4, the three-image layout, until setType changes it.
     */
    int type = 4;

    public String[] getUrl() {
        return url;
    }

    public void setmResults(ArrayList<String> mResults) {
        this.mResults = mResults;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ImgModel{type=" + type + ", url=" + Arrays.toString(url) + "}";
    }
}
