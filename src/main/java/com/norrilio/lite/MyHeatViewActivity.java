/*
 * Shows a heatmap of passengers around the visible map area. The map loads asynchronously; once it
 * is ready, the camera listener is registered and location updates start. The first location fix
 * moves the camera, and that move fires onCameraChange. Each camera change sends the visible
 * centre and a radius to the server, then replaces the single heat overlay with one built from the
 * returned points.
 */
package com.norrilio.lite;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.utils.CommonUtilities;
import com.view.MTextView;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.GetLocationUpdates;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

// Where passengers are around the map's view (waiting requests and past pick-ups), as one heatmap redrawn on each camera change.
public class MyHeatViewActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnCameraChangeListener, GetLocationUpdates.LocationUpdates {

    GeneralFunctions generalFunc;
    GoogleMap gMap;
    /**
     * Holds the one heat overlay on the map, or null when there is none; it is removed before a
     * new one is added, so overlays never stack.
     */
    TileOverlay heatOverlay;
    GetLocationUpdates getLastLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_heat_view);
        generalFunc = new GeneralFunctions(MyHeatViewActivity.this);

        ((MTextView) findViewById(R.id.titleTxt)).setText(generalFunc.retrieveLangLBl("", "LBL_MENU_MY_HEATVIEW"));
        findViewById(R.id.backImgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapV2)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        gMap.setOnCameraChangeListener(this);
        // Location updates start only once the map exists, because onLocationUpdate uses gMap.
        getLastLocation = new GetLocationUpdates(MyHeatViewActivity.this, 2, true);
        getLastLocation.setLocationUpdatesListener(this);
        getLastLocation.startLocationUpdates();
    }

    // The first fix centres the map on the driver.
    @Override
    public void onLocationUpdate(Location location) {
        // Stopping updates and removing the listener means the camera is moved once and later
        // fixes do not keep re-centring it. 13 is the zoom level given to newLatLngZoom.
        getLastLocation.stopLocationUpdates();
        getLastLocation.removeLocUpdateListener();
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13));
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The radius is derived from the visible region's centre and its southwest corner, so it
        // grows and shrinks with the zoom level.
        LatLngBounds bounds = gMap.getProjection().getVisibleRegion().latLngBounds;
        LatLng center = bounds.getCenter();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "loadPassengersLocation");
        // Coordinates and radius are sent as strings by concatenating them with "".
        parameters.put("Radius", "" + generalFunc.CalculationByLocation(center.latitude, center.longitude, bounds.southwest.latitude, bounds.southwest.longitude));
        parameters.put("Latitude", "" + center.latitude);
        parameters.put("Longitude", "" + center.longitude);

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(MyHeatViewActivity.this, parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                JSONArray arr = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);
                ArrayList<LatLng> points = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = generalFunc.getJsonObject(arr, i);
                    points.add(new LatLng(generalFunc.parseDoubleValue(0, obj.optString("Latitude")), generalFunc.parseDoubleValue(0, obj.optString("Longitude"))));
                }
                // The old overlay is cleared even when the new response has no points, so an empty
                // area shows no heat.
                if (heatOverlay != null) {
                    heatOverlay.remove();
                    heatOverlay = null;
                }
                // HeatmapTileProvider.Builder refuses an empty data list when building, so an
                // overlay is only created when at least one point came back.
                if (points.size() > 0) {
                    heatOverlay = gMap.addTileOverlay(new TileOverlayOptions().tileProvider(new HeatmapTileProvider.Builder().data(points).build()));
                }
            }
        });
        exeWebServer.execute();
    }

    @Override
    protected void onDestroy() {
        // getLastLocation is still null if the map never became ready, hence the check.
        if (getLastLocation != null) {
            getLastLocation.stopLocationUpdates();
        }
        super.onDestroy();
    }
}
