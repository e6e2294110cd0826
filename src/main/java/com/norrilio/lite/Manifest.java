/*
 * Holds app-wide permission name strings as constants, grouped under a nested class for lookup by
 * name.
 */
package com.norrilio.lite;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.norrilio.lite.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.norrilio.lite.googlemapsv2.permission.MAPS_RECEIVE";
    }
}
