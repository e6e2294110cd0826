// Stand-in for the MoMo app's answer (vn.momo.momo_partner): returns RESULT_OK with status 1 (not paid), or a test's token once.
package vn.momo.momo_partner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MoMoResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (AppMoMoLib.testToken != null) {
            result.putExtra("status", 0).putExtra("data", AppMoMoLib.testToken).putExtra("phonenumber", AppMoMoLib.testPhone);
            AppMoMoLib.payForTest(null, null);
        } else {
            result.putExtra("status", 1).putExtra("message", "MoMo is not available here");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
