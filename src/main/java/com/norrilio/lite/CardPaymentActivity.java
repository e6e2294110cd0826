/*
 * Collects a card number, expiry and CVV, requires all three, and posts them as addCard for the
 * current member. On success the returned profile is stored locally and also handed back to the
 * caller as "UserProfileJson" with RESULT_OK before the screen closes.
 */
package com.norrilio.lite;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.MTextView;
import com.view.editBox.MaterialEditText;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;

import java.util.HashMap;

// Adds a payment card; on success returns RESULT_OK with the new "UserProfileJson".
public class CardPaymentActivity extends AppCompatActivity {

    GeneralFunctions generalFunc;
    MaterialEditText cardNumberBox, expiryBox, cvvBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_payment);
        generalFunc = new GeneralFunctions(getActContext());
        ((MTextView) findViewById(R.id.titleTxt)).setText(generalFunc.retrieveLangLBl("", "LBL_ADD_CARD"));
        cardNumberBox = findViewById(R.id.cardNumberBox);
        expiryBox = findViewById(R.id.expiryBox);
        cvvBox = findViewById(R.id.cvvBox);
        // These hints are fixed strings, not labels fetched through retrieveLangLBl.
        cardNumberBox.setBothText("Số thẻ");
        expiryBox.setBothText("Hết hạn (MM/YY)");
        cvvBox.setBothText("CVV");
        findViewById(R.id.backImgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes without setting a result, so the caller gets its default canceled
                // result.
                finish();
            }
        });
        findViewById(R.id.addCardBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCard();
            }
        });
    }

    public void addCard() {
        boolean ok = true;
        // Every box is checked with no early break, so all empty fields show their error in one
        // pass.
        for (MaterialEditText box : new MaterialEditText[]{cardNumberBox, expiryBox, cvvBox}) {
            if (!Utils.checkText(box)) {
                // ok takes whatever setErrorFields returns for an empty box, and the request goes
                // out only if ok is still true after the loop.
                ok = Utils.setErrorFields(box, generalFunc.retrieveLangLBl("", "LBL_FEILD_REQUIRD_ERROR_TXT"));
            }
        }
        if (!ok) {
            return;
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "addCard");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("UserType", CommonUtilities.app_type);
        parameters.put("vCardNumber", Utils.getText(cardNumberBox));
        parameters.put("vExpiry", Utils.getText(expiryBox));
        parameters.put("vCVV", Utils.getText(cvvBox));

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                if (responseString == null || responseString.equals("")) {
                    generalFunc.showError();
                } else if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    // The message part of the reply is the updated user profile JSON; it is both
                    // stored and returned.
                    String profile = GeneralFunctions.getJsonValue(CommonUtilities.message_str, responseString);
                    generalFunc.storedata("User_Profile", profile);
                    Bundle bn = new Bundle();
                    bn.putString("UserProfileJson", profile);
                    // The result is set before finish, so the calling activity receives the bundle
                    // in onActivityResult.
                    new StartActProcess(getActContext()).setOkResult(bn);
                    finish();
                } else {
                    generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", GeneralFunctions.getJsonValue(CommonUtilities.message_str, responseString)));
                }
            }
        });
        exeWebServer.execute();
    }

    public Context getActContext() {
        return CardPaymentActivity.this;
    }
}
