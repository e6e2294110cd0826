// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model): a marker image (resource id or Bitmap).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final Object image;

    BitmapDescriptor(Object image) {
        this.image = image;
    }
}
