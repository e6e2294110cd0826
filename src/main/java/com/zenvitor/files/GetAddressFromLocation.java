/*
 * Builds a geocode request URL from the stored coordinates and sends it through
 * ExecuteWebServerUrl. On an OK status it takes the first result's formatted address, state and
 * country and passes them to the AddressFound listener. Callers set the listener, the location
 * and, if wanted, the loader flag before calling execute(). Each call reads those fields at that
 * moment.
 */
package com.zenvitor.files;

import android.content.Context;

import com.norrilio.lite.R;
import com.utils.CommonUtilities;

import org.json.JSONArray;
import org.json.JSONObject;

// Reverse geocoding through Google's geocode web service; execute() may run again on the same instance.
public class GetAddressFromLocation {

    Context mContext;
    GeneralFunctions generalFunc;
    AddressFound addressFound;
    double latitude, longitude;
    boolean isLoaderEnable = false;

    public GetAddressFromLocation(Context mContext, GeneralFunctions generalFunc) {
        this.mContext = mContext;
        this.generalFunc = generalFunc;
    }

    public void setAddressList(AddressFound addressFound) {
        this.addressFound = addressFound;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setLoaderEnable(boolean isLoaderEnable) {
        this.isLoaderEnable = isLoaderEnable;
    }

    public void execute() {
        // The coordinates are copied into finals so the callback reports the position that was
        // asked for, even if setLocation changes the fields before the response arrives.
        final double lat = latitude, lng = longitude;
        // The API key is looked up through generalFunc by label name, with the resource string
        // passed along as its first argument.
        String key = generalFunc.retrieveLangLBl(mContext.getString(R.string.google_api_get_address_from_location_serverApi), "LBL_GOOGLE_ANDROID_SERVER_KEY_HIE_USER");
        // Doubles concatenate through Double.toString, so 12.5 and -3.25 give "latlng=12.5,-3.25".
        // The language comes from the stored map language value.
        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng + "&key=" + key
                + "&language=" + generalFunc.retrieveValue(CommonUtilities.GOOGLE_MAP_LANGUAGE_CODE_KEY);

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mContext, url, true);
        // isLoaderEnable is read here, so setLoaderEnable only takes effect if it is called before
        // execute().
        exeWebServer.setLoaderConfig(mContext, isLoaderEnable, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // Any status other than OK, or a missing listener, ends here without a call. The
                // listener is never told of a failure.
                if (!generalFunc.getJsonValue("status", responseString).equals("OK") || addressFound == null) {
                    return;
                }
                // Only the first result is used, even when the service returns several.
                JSONObject result = generalFunc.getJsonObject(generalFunc.getJsonArray("results", responseString), 0);
                JSONArray components = generalFunc.getJsonArray("address_components", result.toString());
                String state = "", country = "";
                for (int i = 0; i < components.length(); i++) {
                    String component = generalFunc.getJsonObject(components, i).toString();
                    // Each component is classified by the first entry of its types array only, and
                    // components with any other first type are skipped. If several components
                    // match, the last one wins.
                    String type = generalFunc.getJsonArray("types", component).optString(0);
                    if (type.equals("administrative_area_level_1")) {
                        state = generalFunc.getJsonValue("long_name", component);
                    } else if (type.equals("country")) {
                        country = generalFunc.getJsonValue("long_name", component);
                    }
                }
                // The listener also gets the raw first result as JSON text, so it can read other
                // fields. State and country stay empty strings when no component matched.
                addressFound.onAddressFound(generalFunc.getJsonValue("formatted_address", result.toString()), lat, lng, result.toString(), state, country);
            }
        });
        exeWebServer.execute();
    }

    public interface AddressFound {
        void onAddressFound(String address, double latitude, double longitude, String geocodeobject, String state, String country);
    }
}
