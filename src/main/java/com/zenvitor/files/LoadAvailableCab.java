/*
 * Asks the app server for vehicle types and nearby drivers around the pickup point, then rebuilds
 * the driver list and the driver markers on the map. When the context is MainPassengerActivity, it
 * also refreshes that activity's cab type list and per-type ids and picks a starting type. It then
 * moves push topic subscriptions from the old driver set to the new one. Later pushes for drivers
 * going online or offline adjust the list and the subscriptions one driver at a time. driverList
 * and driverMarkerList are shared by all these paths.
 */
package com.zenvitor.files;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norrilio.lite.MainPassengerActivity;
import com.norrilio.lite.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

// Nearby drivers and the vehicle types from the app server; driver markers on the booking map.
public class LoadAvailableCab {

    Context mContext;
    GeneralFunctions generalFunc;
    String selectedCabTypeId;
    /**
     * checkAvailableCabs does nothing while this is null.
     */
    Location pickUpLocation;
    GoogleMap gMap;
    String userProfileJson;
    public String pickUpAddress = "";
    /**
     * Filled only by addDriver, one marker per driver in the order the drivers were added.
     */
    ArrayList<Marker> driverMarkerList = new ArrayList<>();
    /**
     * One map per driver, holding every JSON field as a string plus a driver_id key. Used for
     * duplicate checks and for building topic lists.
     */
    ArrayList<HashMap<String, String>> driverList = new ArrayList<>();

    public LoadAvailableCab(Context mContext, GeneralFunctions generalFunc, String selectedCabTypeId, Location pickUpLocation, GoogleMap gMap, String userProfileJson) {
        this.mContext = mContext;
        this.generalFunc = generalFunc;
        this.selectedCabTypeId = selectedCabTypeId;
        this.pickUpLocation = pickUpLocation;
        this.gMap = gMap;
        this.userProfileJson = userProfileJson;
    }

    public void setCabTypeId(String selectedCabTypeId) {
        this.selectedCabTypeId = selectedCabTypeId;
    }

    public void setPickUpLocation(Location pickUpLocation) {
        this.pickUpLocation = pickUpLocation;
    }

    public ArrayList<Marker> getDriverMarkerList() {
        return driverMarkerList;
    }

    /**
     * This only reruns the query, so callers set the new type id through setCabTypeId first.
     */
    public void changeCabs() {
        checkAvailableCabs();
    }

    public void checkAvailableCabs() {
        if (pickUpLocation == null) {
            return;
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "loadAvailableCab");
        parameters.put("iUserId", generalFunc.getMemberId());
        // Coordinates are sent as decimal text, so 12.5 becomes "12.5".
        parameters.put("PassengerLat", "" + pickUpLocation.getLatitude());
        parameters.put("PassengerLon", "" + pickUpLocation.getLongitude());
        parameters.put("iVehicleTypeId", selectedCabTypeId);

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mContext, parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // A missing or empty response leaves the current markers, list and subscriptions
                // untouched.
                if (responseString == null || responseString.equals("")) {
                    return;
                }
                // Activity-side updates happen only when the context is MainPassengerActivity;
                // otherwise only the map and the lists are refreshed.
                MainPassengerActivity act = mContext instanceof MainPassengerActivity ? (MainPassengerActivity) mContext : null;
                JSONArray types = generalFunc.getJsonArray("VehicleTypes", responseString);
                // An empty VehicleTypes array keeps the activity's previous type list instead of
                // clearing it.
                if (act != null && types.length() > 0) {
                    act.cabTypesArrList.clear();
                    for (int i = 0; i < types.length(); i++) {
                        String type = generalFunc.getJsonObject(types, i).toString();
                        act.cabTypesArrList.add(type);
                        String id = generalFunc.getJsonValue("iVehicleTypeId", type);
                        String name = generalFunc.getJsonValue("vVehicleType", type).toLowerCase();
                        // Names are matched in lower case. A name containing bike sets the bike id
                        // and one containing taxi sets the taxi id, with the last match winning.
                        // The first other type sets the car id, and later ones are skipped once it
                        // is non-empty.
                        if (name.contains("bike")) {
                            act.iVehicleTypeIdGobike = id;
                        } else if (name.contains("taxi")) {
                            act.iVehicleTypeIdGoTaxi = id;
                        } else if (act.iVehicleTypeIdGocar.equals("")) {
                            act.iVehicleTypeIdGocar = id;
                        }
                    }
                    // The home tile's type ("gobike", "gotaxi"; a car otherwise) until the passenger picks one.
                    if (act.selectedCabTypeId.equals("")) {
                        // For example, with carTypeStart "gotaxi" and a type named "Taxi Plus",
                        // that type's id is chosen. A start value containing neither word falls
                        // back to the car id.
                        act.changeCabType(act.carTypeStart.contains("bike") ? act.iVehicleTypeIdGobike
                                : act.carTypeStart.contains("taxi") ? act.iVehicleTypeIdGoTaxi : act.iVehicleTypeIdGocar, false);
                    }
                }

                if (act != null) {
                    // Unsubscribing uses the old driverList before it is replaced, so topics for
                    // drivers no longer nearby are dropped.
                    act.configFCM.unsubTopics(act.getDriverLocationChannelList(driverList));
                }
                // Old markers come off the map before the new set is drawn. Both lists are then
                // reset so addDriver starts from empty.
                for (Marker marker : driverMarkerList) {
                    marker.remove();
                }
                driverMarkerList.clear();
                // A new list object is used instead of clear(), so a list already handed to the
                // activity keeps its old contents.
                driverList = new ArrayList<>();
                JSONArray cabs = generalFunc.getJsonArray("AvailableCabList", responseString);
                for (int i = 0; i < cabs.length(); i++) {
                    addDriver(generalFunc.getJsonObject(cabs, i));
                }
                if (act != null) {
                    // The activity receives the new list before subscriptions are made for each
                    // driver in it.
                    act.setCurrentLoadedDriverList(driverList);
                    act.configFCM.subTopics(act.getDriverLocationChannelList(driverList));
                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * Copies every JSON field as a string and fills driver_id from iDriverId when the object has
     * no driver_id. It then adds a marker, so the driver list and the marker list grow together.
     */
    void addDriver(JSONObject obj) {
        HashMap<String, String> driver = new HashMap<>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            driver.put(key, obj.optString(key));
        }
        // For example, {"iDriverId":"7"} gets driver_id "7". With neither key present, optString
        // gives an empty id.
        String id = driver.containsKey("driver_id") ? driver.get("driver_id") : obj.optString("iDriverId");
        driver.put("driver_id", id);
        driverList.add(driver);

        LatLng position = new LatLng(generalFunc.parseDoubleValue(0.0, driver.get("vLatitude")), generalFunc.parseDoubleValue(0.0, driver.get("vLongitude")));
        // An eIconType of "Bike", in any letter case, picks car_driver_1. Anything else, including
        // a missing value, gets car_driver.
        int icon = "Bike".equalsIgnoreCase(driver.get("eIconType")) ? R.mipmap.car_driver_1 : R.mipmap.car_driver;
        // The title carries the id, such as "DriverId7". The centred anchor and flat placement
        // keep the icon on its point as the map rotates.
        driverMarkerList.add(gMap.addMarker(new MarkerOptions().position(position).title("DriverId" + id)
                .icon(BitmapDescriptorFactory.fromResource(icon)).anchor(0.5f, 0.5f).flat(true)));
    }

    // A push for a driver who went online.
    public void addDriverMarker(String message) {
        String id = generalFunc.getJsonValue("iDriverId", message);
        // A driver already in the list is ignored, so a repeated online push adds no duplicate
        // marker or subscription.
        for (HashMap<String, String> driver : driverList) {
            if (id.equals(driver.get("driver_id"))) {
                return;
            }
        }
        try {
            // A message that is not a JSON object is dropped before any subscription is made.
            addDriver(new JSONObject(message));
        } catch (Exception e) {
            return;
        }
        if (mContext instanceof MainPassengerActivity) {
            ArrayList<String> channels = new ArrayList<>();
            // The topic is the prefix plus the id, for example ONLINE_DRIVER_LOC_7.
            channels.add("ONLINE_DRIVER_LOC_" + id);
            ((MainPassengerActivity) mContext).configFCM.subTopics(channels);
        }
    }

    // A push for a driver who went offline; the caller has taken the marker off the map.
    public void removeMarker(String message) {
        String id = generalFunc.getJsonValue("iDriverId", message);
        // Walks backwards so that removing an entry does not skip the next one. Every entry with
        // that id is removed.
        for (int i = driverList.size() - 1; i >= 0; i--) {
            if (id.equals(driverList.get(i).get("driver_id"))) {
                driverList.remove(i);
            }
        }
        // The topic is dropped even when the driver was not in the list.
        if (mContext instanceof MainPassengerActivity) {
            ArrayList<String> channels = new ArrayList<>();
            channels.add("ONLINE_DRIVER_LOC_" + id);
            ((MainPassengerActivity) mContext).configFCM.unsubTopics(channels);
        }
    }
}
