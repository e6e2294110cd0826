/*
 * Holds the server address and the string keys, intent actions and timing values shared across the
 * app. SERVER and SERVER_WEBSERVICE_PATH are mutable statics. setServer keeps the two in step and
 * makes sure SERVER ends in one slash, which the auction client relies on when it appends
 * "subasta/" and a method name.
 */
package com.utils;

public class CommonUtilities {

    // The app's server: loopback by default; -Dapp.server=... or setServer(...) points it elsewhere.
    public static String SERVER = System.getProperty("app.server", "http://127.0.0.1:8080/");
    /**
     * Computed once, when the class loads, from SERVER; assigning SERVER directly leaves this path
     * on the old server, so change both through setServer.
     */
    public static String SERVER_WEBSERVICE_PATH = SERVER + "webservice.php";

    public static void setServer(String server) {
        SERVER = server.endsWith("/") ? server : server + "/";
        SERVER_WEBSERVICE_PATH = SERVER + "webservice.php";
    }

    public static final String action_str = "Action";
    public static final String message_str = "message";
    public static final String app_type = "Driver";
    public static final String APP_TYPE = "APP_TYPE";

    public static final String DRIVER_ACTIVE_REQ_MSG_KEY = "DRIVER_ACTIVE_REQ_MSG";
    public static final String DRIVER_CURRENT_REQ_OPEN_KEY = "DRIVER_CURRENT_REQ_OPEN";
    public static final String DRIVER_ONLINE_KEY = "DRIVER_ONLINE";
    public static final String DRIVER_REQ_CODE_PREFIX_KEY = "DRIVER_REQ_CODE_";
    public static final String DRIVER_REQ_COMPLETED_MSG_CODE_KEY = "DRIVER_REQ_CODE_COMPLETED_";
    public static final String GO_ONLINE_KEY = "GO_ONLINE";
    public static final String LAST_FINISH_TRIP_TIME_KEY = "LAST_FINISH_TRIP_TIME";
    public static final String MOBILE_VERIFICATION_ENABLE_KEY = "MOBILE_VERIFICATION_ENABLE";
    public static final String REFERRAL_SCHEME_ENABLE = "REFERRAL_SCHEME_ENABLE";
    public static final String WALLET_ENABLE = "WALLET_ENABLE";
    public static final String GOOGLE_MAP_LANGUAGE_CODE_KEY = "GOOGLE_MAP_LANGUAGE_CODE";
    /**
     * The preference key under which LanguageUtils.changeLanguage stores the chosen code.
     */
    public static final String LANGUAGE_CODE_KEY = "LANGUAGE_CODE";
    public static final String DEFAULT_CURRENCY_VALUE = "DEFAULT_CURRENCY_VALUE";
    public static final String STATE_LIST_KEY = "STATE_LIST";
    public static final String DEFAULT_STATE_VALUE = "DEFAULT_STATE_VALUE";
    public static final String GCM_FAILED_KEY = "LBL_GCM_FAILED";
    public static final String APNS_FAILED_KEY = "LBL_APNS_FAILED";

    /**
     * Intent action strings, all starting with the app's package name.
     */
    public static final String BACKGROUND_APP_RECEIVER_INTENT_ACTION = "com.norrilio.lite.BACKGROUND_APP";
    public static final String passenger_message = "com.norrilio.lite.PASSENGER_MESSAGE";
    public static final String passenger_message_arrived_intent_action = "com.norrilio.lite.MESSAGE_ARRIVED";
    public static final String passenger_message_arrived_intent_action_trip_msg = "com.norrilio.lite.MESSAGE_ARRIVED_TRIP";
    public static final String passenger_message_arrived_intent_key = "message";

    public static final long time_wait_driver_generate_trip = 30000;
}
