/*
 * Shows the top-up transfer instructions in one of two forms. A "type" extra of exactly "bank"
 * picks the bank title and note, and any other value, or no extra, picks the e-wallet ones. The
 * note is a format string filled with the member's phone number, and the back arrow closes the
 * screen.
 */
package com.norrilio.lite;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.view.MTextView;
import com.zenvitor.files.GeneralFunctions;

// Transfer instructions for topping up: extra "type" is "wallet" (e-wallet) or "bank".
public class ChuyenKhoanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuyen_khoan);
        boolean bank = "bank".equals(getIntent().getStringExtra("type"));
        // The phone is the vPhone field of the stored User_Profile JSON and is placed into the
        // chosen note string.
        String phone = GeneralFunctions.getJsonValue("vPhone", new GeneralFunctions(this).retrieveValue("User_Profile"));
        ((MTextView) findViewById(R.id.titleTxt)).setText(bank ? R.string.transfer_bank_title : R.string.transfer_wallet_title);
        ((MTextView) findViewById(R.id.transferNoteTxt)).setText(getString(bank ? R.string.transfer_bank_note : R.string.transfer_wallet_note, phone));
        findViewById(R.id.backImgView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
