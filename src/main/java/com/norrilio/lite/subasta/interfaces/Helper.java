/*
 * Outcome of a request: backResponse gets any JSON reply, error gets a missing or non-JSON one.
 */
package com.norrilio.lite.subasta.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

public interface Helper {
    void backResponse(boolean flag, String msg, JSONObject response);

    void error(String error, String responseInString) throws JSONException;
}
