/*
 * Returns wall-clock milliseconds since the epoch through one call.
 */
package com.utils;

public class Toolbox {
    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }
}
