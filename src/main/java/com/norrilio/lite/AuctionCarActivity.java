/*
 * Shows one auction from the "AuctionModel" extra and sends a bid. bidAuction posts either the
 * typed price or the buy-now price, and on success a non-cancelable alert closes the screen.
 */
package com.norrilio.lite;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.model.AuctionModel;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.GenerateAlertBox;
import com.view.MTextView;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;

import java.util.HashMap;

// One open ride auction (extra "AuctionModel"): its details, and a driver's bid or buy-now on the server.
public class AuctionCarActivity extends AppCompatActivity {

    GeneralFunctions generalFunc;
    AuctionModel auctionModel;
    EditText priceBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_car);
        generalFunc = new GeneralFunctions(getActContext());
        // The extra must be present, because the details text is formatted from it right away; the
        // ten arguments must follow the placeholder order of auction_car_detail.
        auctionModel = (AuctionModel) getIntent().getSerializableExtra("AuctionModel");

        ((MTextView) findViewById(R.id.titleTxt)).setText(R.string.auction_title);
        ((MTextView) findViewById(R.id.detailTxt)).setText(getString(R.string.auction_car_detail, auctionModel.getVSourceAddresss(),
                auctionModel.getTDestAddress(), auctionModel.getDateBookingBegin(), auctionModel.getDateBookingEnd(), auctionModel.getVVehicleType(),
                auctionModel.getePaymentType(), auctionModel.getPricePassenger(), auctionModel.getPriceMin(), auctionModel.getPriceBuyTravelNow(),
                auctionModel.getPriceAdmin()));
        priceBox = findViewById(R.id.priceBox);
        findViewById(R.id.backImgView).setOnClickListener(v -> onBackPressed());
        // Both buttons share bidAuction; the flag chooses which price is sent and which success
        // message appears.
        findViewById(R.id.bidBtn).setOnClickListener(v -> bidAuction(false));
        findViewById(R.id.buyNowBtn).setOnClickListener(v -> bidAuction(true));
    }

    public void bidAuction(boolean buyNow) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "bidAuction");
        parameters.put("iDriverId", generalFunc.getMemberId());
        parameters.put("iAuctionId", auctionModel.getIAuctionId());
        // For buy-now the typed priceBox is ignored and priceBuyTravelNow is sent, with eBuyNow
        // "Yes"; a bid sends the typed text with "No".
        parameters.put("fPrice", buyNow ? auctionModel.getPriceBuyTravelNow() : Utils.getText(priceBox));
        parameters.put("eBuyNow", buyNow ? "Yes" : "No");

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        // Null or empty is checked first; a failed action shows the server message through
        // retrieveLangLBl.
        exeWebServer.setDataResponseListener(responseString -> {
            if (responseString == null || responseString.equals("")) {
                generalFunc.showError();
            } else if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                GenerateAlertBox generateAlert = new GenerateAlertBox(getActContext());
                // Non-cancelable, so the only way out is the button, which finishes the activity.
                generateAlert.setCancelable(false);
                generateAlert.setContentMessage("", getString(buyNow ? R.string.auction_bought : R.string.auction_bid_sent));
                generateAlert.setPositiveBtn(generalFunc.retrieveLangLBl("Ok", "LBL_BTN_OK_TXT"));
                generateAlert.setBtnClickList(btn_id -> finish());
                generateAlert.showAlertBox();
            } else {
                generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
            }
        });
        exeWebServer.execute();
    }

    public Context getActContext() {
        return AuctionCarActivity.this;
    }
}
