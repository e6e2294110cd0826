// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model): a tile overlay kept by the map (tiles not drawn).
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {
    private final List<TileOverlay> owner;
    private final TileProvider tileProvider;
    private boolean visible = true;

    public TileOverlay(TileOverlayOptions options, List<TileOverlay> owner) {
        this.owner = owner;
        this.tileProvider = options.tileProvider;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        owner.remove(this);
    }
}
