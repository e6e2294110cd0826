// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model): a line kept by the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;
    private final PolylineOptions options;

    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.owner = owner;
        this.options = options;
    }

    public void remove() {
        owner.remove(this);
    }
}
