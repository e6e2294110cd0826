/*
 * Lets a driver view and edit where transfers are paid to, either a MoMo wallet phone number or
 * bank account details. onCreate sets the labels, builds two radio options from the index-aligned
 * typeNameArr and typeArr lists, then asks the server for saved details and fills the form with
 * them. Tapping an option sets typeIndex and shows only the matching input section. The done
 * button needs a selection, then posts all five fields with the chosen type key. A successful save
 * shows a dialog that cannot be dismissed, and its button closes the screen through the back
 * handler.
 */
package com.norrilio.lite;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.GenerateAlertBox;
import com.view.MButton;
import com.view.MTextView;
import com.view.MaterialRippleLayout;
import com.view.editBox.MaterialEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AddTransferInfoActivity extends AppCompatActivity {
    public GeneralFunctions generalFunc;
    LinearLayout typeSelectArea, momoTransfer, cardTransfer;

    MButton btn_type2;
    AppCompatRadioButton views[];
    CharSequence[] titles;

    ImageView backImgView;
    /**
     * Index into typeArr of the chosen option; -1 means nothing is chosen yet, and checkValue
     * refuses to submit in that state.
     */
    int typeIndex = -1;
    /**
     * Display names, index-aligned with typeArr: position 0 is the MoMo wallet and position 1 is
     * the bank transfer.
     */
    ArrayList<String> typeNameArr = new ArrayList<>();
    ArrayList<String> typeArr = new ArrayList<>();
    MaterialEditText mobileMomoBox, tenNganHangBox, chuTaiKhoanBox, soTaiKhoanBox, chiNhanhBox;
    MTextView titleTxt;
    TextView typeTransferTxt, noteTxt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_transfer_info);
        MaterialRippleLayout materialRippleDone = findViewById(R.id.btn_type2);
        btn_type2 = ((MButton) materialRippleDone.getChildView());
        mobileMomoBox = findViewById(R.id.mobileMomoBox);
        tenNganHangBox = findViewById(R.id.tenNganHangBox);
        chuTaiKhoanBox = findViewById(R.id.chuTaiKhoanBox);
        soTaiKhoanBox = findViewById(R.id.soTaiKhoanBox);
        chiNhanhBox = findViewById(R.id.chiNhanhBox);
        typeSelectArea = findViewById(R.id.typeSelectArea);
        momoTransfer = findViewById(R.id.momoTransfer);
        cardTransfer = findViewById(R.id.cardTransfer);
        titleTxt = findViewById(R.id.titleTxt);
        backImgView = findViewById(R.id.backImgView);
        typeTransferTxt = findViewById(R.id.typeTransferTxt);
        noteTxt = findViewById(R.id.noteTxt);
        generalFunc = new GeneralFunctions(getActContext());

        backImgView.setOnClickListener(new setOnClickList());
        typeNameArr.add("Ví Momo");
        typeNameArr.add("Chuyển khoản ngân hàng");
        typeArr.add("momo");
        typeArr.add("bank");
        btn_type2.setText("Hoàn thành");
        btn_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValue();
            }
        });
        // buildTypeList must run before getInfoTransferMoney, because the response handler clicks
        // views[0] or views[1].
        setLabels();
        buildTypeList();

        getInfoTransferMoney();
        mobileMomoBox.setPaddings(15, 0, 15, 0);
        tenNganHangBox.setPaddings(15, 0, 15, 0);
        chuTaiKhoanBox.setPaddings(15, 0, 15, 0);
        soTaiKhoanBox.setPaddings(15, 0, 15, 0);
        chiNhanhBox.setPaddings(15, 0, 15, 0);
    }

    public void checkValue() {
        if (typeIndex < 0) {
            // With no option chosen, nothing is sent and the type label turns red to prompt a
            // choice.
            typeTransferTxt.setTextColor(Color.RED);
        } else {
            updateInfoTransferMoney();
        }
    }

    public void updateInfoTransferMoney() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "UpdateInfoTransferMoney");
        parameters.put("iDriverId", generalFunc.getMemberId());
        // typeIndex is at least 0 here because checkValue is the only caller. For example, after
        // tapping the second option, typeIndex is 1 and "bank" is sent.
        parameters.put("typeTransferMoney", typeArr.get(typeIndex));
        // Fields of both sections are sent whatever type is chosen, including those hidden at the
        // moment.
        parameters.put("vBankName", Utils.getText(tenNganHangBox));
        parameters.put("vBankAccountHolderName", Utils.getText(chuTaiKhoanBox));
        parameters.put("vAccountNumber", Utils.getText(soTaiKhoanBox));
        parameters.put("vBankLocation", Utils.getText(chiNhanhBox));
        parameters.put("vMomoPhone", Utils.getText(mobileMomoBox));
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setIsDeviceTokenGenerate(true, "vDeviceToken");
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                // A null or empty response shows the generic error. A response that checkDataAvail
                // rejects shows the server's message, passed through retrieveLangLBl.
                if (responseString != null && !responseString.equals("")) {
                    boolean isDataAvail = GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString);
                    if (isDataAvail) {
                        success();
                    } else {
                        generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                    }

                } else {
                    generalFunc.showError();

                }
            }
        });
        exeWebServer.execute();
    }

    public void success() {
        final GenerateAlertBox alertBox = new GenerateAlertBox(getActContext());
        alertBox.setContentMessage("", "Cập nhật thành công");
        alertBox.setPositiveBtn("OK");
        alertBox.setCancelable(false);
        alertBox.setBtnClickList(new GenerateAlertBox.HandleAlertBtnClick() {
            @Override
            public void handleBtnClick(int btn_id) {
                if (btn_id == 1) {
                    // Reuses the back button's listener, so button id 1 ends in onBackPressed and
                    // the screen closes after the save.
                    backImgView.callOnClick();
                }
            }
        });
        alertBox.showAlertBox();
    }

    /**
     * Fills the fields with saved details and preselects the saved type. callOnClick runs the same
     * handler as a tap, so typeIndex and the visible section are set too. Any other type value
     * leaves nothing selected.
     */
    public void getInfoTransferMoney() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getInfoTransferMoney");
        parameters.put("iDriverId", generalFunc.getMemberId());
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setIsDeviceTokenGenerate(true, "vDeviceToken");
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                if (responseString != null && !responseString.equals("")) {
                    boolean isDataAvail = GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString);
                    if (isDataAvail) {
                        // Every saved field is read from the nested message object of the
                        // response.
                        JSONObject message = generalFunc.getJsonObject("message", responseString);
                        mobileMomoBox.setText(generalFunc.getJsonValue("vMomoPhone", message.toString()));
                        tenNganHangBox.setText(generalFunc.getJsonValue("vBankName", message.toString()));
                        chuTaiKhoanBox.setText(generalFunc.getJsonValue("vBankAccountHolderName", message.toString()));
                        soTaiKhoanBox.setText(generalFunc.getJsonValue("vAccountNumber", message.toString()));
                        chiNhanhBox.setText(generalFunc.getJsonValue("vBankLocation", message.toString()));
                        // The comparison ignores case, so "MOMO" also selects the first option.
                        if (generalFunc.getJsonValue("typeTransferMoney", message.toString()).equalsIgnoreCase("momo")) {
                            views[0].callOnClick();
                        } else if (generalFunc.getJsonValue("typeTransferMoney", message.toString()).equalsIgnoreCase("bank")) {
                            views[1].callOnClick();
                        }
                    } else {
                        generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                    }

                } else {
                    generalFunc.showError();

                }
            }
        });
        exeWebServer.execute();
    }

    public void buildTypeList() {

        // Clears earlier rows so that a second call does not add duplicate options.
        if (typeSelectArea.getChildCount() > 0) {
            typeSelectArea.removeAllViewsInLayout();
        }

        // Sized from typeNameArr, so views[0] is MoMo and views[1] is bank, matching typeArr.
        views = new AppCompatRadioButton[typeNameArr.size()];
        MTextView typeName;
        AppCompatRadioButton radioBox;

        for (int i = 0; i < typeNameArr.size(); i++) {

            LayoutInflater inflater = (LayoutInflater) getActContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.item_select_transfer, null);
            // get reference to all views
            typeName = view.findViewById(R.id.serviceNameTxtView);
            typeName.setText(typeNameArr.get(i));

            radioBox = view.findViewById(R.id.radioBox);
            // Every option starts unchecked, which matches the initial typeIndex of -1.
            radioBox.setChecked(false);
            views[i] = radioBox;

            radioBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                }
            });

            typeSelectArea.addView(view);
        }


        // Listeners are attached only after every radio is in views, because each handler walks
        // the whole array.
        for (int i = 0; i < typeNameArr.size(); i++) {
            final int type = i;
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts as a single-choice group by hand: all options are unchecked, then only
                    // the tapped one is checked.
                    for (int i = 0; i < typeNameArr.size(); i++) {
                        views[i].setChecked(false);
                    }
                    views[type].setChecked(true);
                    typeIndex = type;
                    // Only indexes 0 and 1 switch the visible section; any other index would
                    // change only the selection.
                    if (typeIndex == 0) {
                        momoTransfer.setVisibility(View.VISIBLE);
                        cardTransfer.setVisibility(View.GONE);
                    } else if (typeIndex == 1) {
                        momoTransfer.setVisibility(View.GONE);
                        cardTransfer.setVisibility(View.VISIBLE);
                    }

                }
            });

        }


    }

    public void setLabels() {
        noteTxt.setText(generalFunc.retrieveLangLBl("", "LBL_TRANSFER_NOTE"));
        titleTxt.setText("Thông tin chuyển khoản");
        mobileMomoBox.setBothText("Số điện thoại ví MoMo");
        tenNganHangBox.setBothText("Tên ngân hàng");
        chuTaiKhoanBox.setBothText("Chủ tài khoản");
        soTaiKhoanBox.setBothText("Số tài khoản");
        chiNhanhBox.setBothText("Tên chi nhánh");


    }

    /**
     * The activity itself is the context for the inflater, the dialogs and the web requests.
     */
    public Context getActContext() {

        return AddTransferInfoActivity.this;
    }

    /**
     * Dispatches on the clicked view's id and handles only backImgView. It calls the superclass
     * onBackPressed directly, which skips any override in this class.
     */
    public class setOnClickList implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.backImgView) {
                AddTransferInfoActivity.super.onBackPressed();

            }

        }
    }

}
