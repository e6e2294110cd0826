// Stand-in for the Google Maps SDK (com.google.android.gms.maps): visible area from camera and view size (Web Mercator).
package com.google.android.gms.maps;

import android.content.res.Resources;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    public VisibleRegion getVisibleRegion() {
        CameraPosition c = map.getCameraPosition();
        // World width in pixels at this zoom, with 256 dp tiles doubling per level: zoom 1 at
        // density 2 gives 1024.
        double world = tileSize() * Math.pow(2, c.zoom);
        double x = x(c.target.longitude), y = y(c.target.latitude);
        // Half the view on each side of the target, as a fraction of the world width.
        double w = map.viewWidth() / 2.0 / world, h = map.viewHeight() / 2.0 / world;
        return new VisibleRegion(new LatLngBounds(latLng(x - w, y + h), latLng(x + w, y - h)));
    }

    static double tileSize() {
        return 256 * Resources.getSystem().getDisplayMetrics().density;
    }

    // Longitude and latitude to world fractions 0..1, and back.
    static double x(double lng) {
        return (lng + 180) / 360;
    }

    static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}
