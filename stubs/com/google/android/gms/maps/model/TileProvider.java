// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model): tile source, as android-maps-utils 0.5 implements it.
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
