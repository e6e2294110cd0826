// Stand-in for the Google Maps SDK (com.google.android.gms.maps): map UI switches, kept only.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean tilt = true, zoomControls = true, compass = true, myLocationButton = true;

    UiSettings() {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tilt = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
