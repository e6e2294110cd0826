// Stand-in for the Google Maps SDK (com.google.android.gms.maps): a camera move.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int width, height, padding;

    CameraUpdate(CameraPosition position) {
        this(position, null, 0, 0, 0);
    }

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int width, int height, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    // Bounds: centre on them at the largest zoom (max 21) that fits them in width x height less padding.
    CameraPosition apply(GoogleMap map) {
        if (bounds == null) {
            return position;
        }
        float zoom = map.getCameraPosition().zoom;
        int w = width - 2 * padding, h = height - 2 * padding;
        if (w > 0 && h > 0) {
            double dx = Projection.x(bounds.northeast.longitude) - Projection.x(bounds.southwest.longitude);
            double dy = Projection.y(bounds.southwest.latitude) - Projection.y(bounds.northeast.latitude);
            double scale = Math.min(w / (Projection.tileSize() * dx), h / (Projection.tileSize() * dy));
            // Zoom is log2 of the fitting scale, held to 2..21: a scale of 1024 gives zoom 10.
            zoom = (float) Math.max(2, Math.min(21, Math.log(scale) / Math.log(2)));
        }
        return new CameraPosition.Builder().target(bounds.getCenter()).zoom(zoom).build();
    }
}
