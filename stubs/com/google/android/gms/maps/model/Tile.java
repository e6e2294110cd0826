// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model): one map tile image, as android-maps-utils 0.5 builds it.
package com.google.android.gms.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
