// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model): the area the map view shows.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    /**
     * The only field here; the Maps SDK's VisibleRegion also holds the four corner points.
     */
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
