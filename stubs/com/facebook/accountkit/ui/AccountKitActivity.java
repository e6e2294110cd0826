// Stand-in for Facebook Account Kit (com.facebook.accountkit.ui): phone sign-in screen; returns the typed number as the account, checks nothing.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.PhoneNumber;

public class AccountKitActivity extends Activity {
    // Result extra (RESULT_OK): the Account.
    public static final String ACCOUNT = "account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Enter your phone number");
        final EditText code = field(android.R.id.text1, "Country code");
        code.setText("84");
        final EditText number = field(android.R.id.text2, "Phone number");
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText("OK");
        ok.setOnClickListener(v -> {
            String cc = code.getText().toString().trim(), no = number.getText().toString().trim();
            if (cc.isEmpty() || no.isEmpty()) {
                return;
            }
            // The result extra here is the Account itself, its id being the code and number joined
            // and its email null; Account Kit's own activity returns an AccountKitLoginResult
            // under AccountKitLoginResult.RESULT_KEY once the number is verified.
            setResult(RESULT_OK, new Intent().putExtra(ACCOUNT, new Account(cc + no, new PhoneNumber(cc, no), null)));
            finish();
        });
        layout.addView(title);
        layout.addView(code);
        layout.addView(number);
        layout.addView(ok);
        setContentView(layout);
    }

    private EditText field(int id, String hint) {
        EditText e = new EditText(this);
        e.setId(id);
        e.setHint(hint);
        e.setInputType(InputType.TYPE_CLASS_PHONE);
        return e;
    }
}
