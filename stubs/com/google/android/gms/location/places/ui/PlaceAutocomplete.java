// Stand-in for Google Places UI (com.google.android.gms.location.places.ui): the picker is not available here.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlaceAutocomplete {
    public static final int MODE_FULLSCREEN = 1;
    public static final int MODE_OVERLAY = 2;

    public static class IntentBuilder {
        public IntentBuilder(int mode) {
        }

        public IntentBuilder setBoundsBias(LatLngBounds bounds) {
            return this;
        }

        /**
         * Always throws here, unlike Play services, which returns the picker's Intent; the mode
         * and bounds bias are ignored.
         */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            throw new GooglePlayServicesNotAvailableException(1);
        }
    }
}
