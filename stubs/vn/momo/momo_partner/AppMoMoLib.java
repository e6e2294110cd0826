// Stand-in for the MoMo partner SDK (vn.momo.momo_partner): billing; every request comes back unpaid unless a test calls payForTest first.
package vn.momo.momo_partner;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public class AppMoMoLib {
    public enum ENVIRONMENT {DEVELOPMENT, PRODUCTION}

    public enum ACTION {PAYMENT}

    public enum ACTION_TYPE {GET_TOKEN}

    private static final AppMoMoLib instance = new AppMoMoLib();
    static String testPhone, testToken;

    public final int REQUEST_CODE_MOMO = 1000;

    public static AppMoMoLib getInstance() {
        return instance;
    }

    // Tests only: the next request returns this token and phone (status 0) once.
    public static void payForTest(String phonenumber, String token) {
        testPhone = phonenumber;
        testToken = token;
    }

    public void setEnvironment(ENVIRONMENT environment) {
    }

    public void setAction(ACTION action) {
    }

    public void setActionType(ACTION_TYPE actionType) {
    }

    /**
     * eventValue is ignored here, unlike the MoMo SDK, which passes these request fields on to the
     * MoMo app.
     */
    public void requestMoMoCallBack(Activity activity, Map<String, Object> eventValue) {
        activity.startActivityForResult(new Intent(activity, MoMoResultActivity.class), REQUEST_CODE_MOMO);
    }
}
