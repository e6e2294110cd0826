// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model): a marker kept by the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final String title;
    private LatLng position;

    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.title = options.title;
        this.position = options.position;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * Does nothing, as this stub has no info window.
     */
    public void hideInfoWindow() {
    }

    public void remove() {
        owner.remove(this);
    }
}
