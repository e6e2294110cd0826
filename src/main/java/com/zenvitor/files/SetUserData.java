/*
 * Does all its work in the constructor. Every value is read from the message_str part of the reply
 * and written through GeneralFunctions.
 */
package com.zenvitor.files;

import android.content.Context;

import com.utils.CommonUtilities;
import com.utils.Utils;

// Stores the session of a login reply: member id (for the stored app type), session id and state list.
public class SetUserData {

    public SetUserData(String responseString, GeneralFunctions generalFunc, Context mContext, boolean isStoreUserId) {
        String userProfileJson = generalFunc.getJsonValue(CommonUtilities.message_str, responseString);
        // With isStoreUserId false, the stored member id is left as it was. The app type has to be
        // set before this runs, because it decides between iDriverId and iUserId.
        if (isStoreUserId) {
            generalFunc.storeUserData(generalFunc.getJsonValue(generalFunc.getAppType().equalsIgnoreCase("Driver") ? "iDriverId" : "iUserId", userProfileJson));
        }
        generalFunc.storedata(Utils.SESSION_ID_KEY, generalFunc.getJsonValue("tSessionId", userProfileJson));
        generalFunc.storedata(CommonUtilities.STATE_LIST_KEY, generalFunc.getJsonValue("StateList", userProfileJson));
    }
}
