/*
 * Shows a chat screen between the current member and one other party, with a presenter that
 * supplies the message list. initializeComponents binds the views and builds both sender ids from
 * the intent and app type. It then gives the presenter the other party's id and sets a
 * RecyclerView adapter over the presenter's list. Sending, from the button or the Enter key, adds
 * a message model, passes the text to the presenter, clears the field and scrolls down. The
 * adapter reports each bound row back, so the list follows the newest item.
 */
package com.norrilio.lite;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adapter.files.OnBindSuccess;
import com.adapter.files.RscvMesDetailAdapter;
import com.zenvitor.files.GeneralFunctions;
import com.model.ImgModel;
import com.model.MesDetailModel;
import com.utils.Toolbox;
import com.utils.Utils;
import com.view.BaseActivity;
import com.view.MTextView;

import java.util.ArrayList;

public class MesDetailActivity extends BaseActivity<MesDetailPresenter> implements MesDetailView, View.OnClickListener, RscvMesDetailAdapter.OnMessengerClick, OnBindSuccess {
    private static final int PICK_IMAGE = 2;
    private static final String TAG = "MESDETALACTIVITY";
    @BindView(R.id.rscv_mes) RecyclerView rscvMes;
    @BindView(R.id.btn_send) ImageView btnSend;
    RscvMesDetailAdapter adapter;
    @BindView(R.id.edt_mes) EditText edtMes;
    @BindView(R.id.backImgView) ImageView btnBack;
    LinearLayoutManager mLayoutManager;
    String avata;
    ArrayList<ImgModel> arrayList;

    public static Intent getCallingIntent(Context context) {
        Intent callingIntent = new Intent(context, MesDetailActivity.class);
        // If this screen is already on the stack, the screens above it are removed and that
        // instance is reused rather than a second chat screen being stacked.
        callingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return callingIntent;
    }

    public RscvMesDetailAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                sendMessenger();
                break;
            case R.id.backImgView:
                onBackPressed();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();

    }

    @BindView(R.id.titleTxt) MTextView titleTxt;
    public GeneralFunctions generalFunc;
    String myid;
    String idb;
    public String tripId;
    ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before leaving so it does not stay open over the previous screen.
        Utils.hideKeyboard(this);
        super.onBackPressed();
        finish();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_mesdetail;
    }

    @Override
    public MesDetailPresenterImpl createPresenter() {
        return new MesDetailPresenterImpl(this);

    }

    @Override
    public Context getContext() {
        return this;
    }

    String userProfileJson;

    @Override
    public void initializeComponents() {
        ButterKnife.bind(this);
        generalFunc = new GeneralFunctions(this);
        userProfileJson = getIntent().getStringExtra("UserProfileJson");
        if (getIntent().hasExtra("vName")) {
            titleTxt.setText(getIntent().getStringExtra("vName"));
        }


        // In the driver app an extra idb of "42" gives idb "passenger_42" and a plain myid; in
        // other app types the prefix goes on myid instead, so the passenger side carries the
        // prefix either way.
        if (generalFunc.getAppType().equalsIgnoreCase("driver")) {
            idb = "passenger_" + getIntent().getStringExtra("idb");
            myid = generalFunc.getMemberId();
        } else {
            idb = getIntent().getStringExtra("idb");
            myid = "passenger_" + generalFunc.getMemberId();
        }
        tripId = getIntent().getStringExtra("tripId");
        Log.d(TAG, "onClick: " + idb);

        // Runs after idb is set, because the prefixed id is what gets passed in.
        getPresenter().setUpFireBaseListener(idb);

        btnBack.setOnClickListener(this);
        adapter = new RscvMesDetailAdapter(getPresenter().getListMes(), this);
        adapter.setOnMessengerClick(this);

        mLayoutManager = new LinearLayoutManager(this);
        rscvMes.setLayoutManager(mLayoutManager);
        rscvMes.setNestedScrollingEnabled(true);

        rscvMes.setAdapter(adapter);

        // Stacking from the end keeps a short conversation at the bottom, next to the input field.
        mLayoutManager.setStackFromEnd(true);
        btnSend.setOnClickListener(this);
        Log.d(TAG, "initializeComponents: ");
        edtMes.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                Log.d(TAG, "onKey: " + keyCode + "" + event.getAction());
                // Enter sends only on key release; the next check then consumes both press and
                // release, so the field never gets a newline.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    sendMessenger();
                }

                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    onBackPressed();
                    return true;
                }

                // Every other key, such as delete or a letter, goes on to the field.
                return false;
            }
        });

        adapter.setOnBindSuccess(this);

    }


    @Override
    public void sendMessenger() {
        // Whitespace-only input is ignored, but the untrimmed text is what gets stored and sent.
        if (!edtMes.getText().toString().trim().isEmpty()) {
            // The local model carries the prefixed ids, while the next call gets the raw "idb"
            // extra without any prefix.
            getPresenter().addMessenger(new MesDetailModel(myid, idb, Toolbox.getCurrentMillis(), edtMes.getText().toString(), "text", tripId));
            getPresenter().sendMess(edtMes.getText().toString(), getIntent().getStringExtra("idb"));
            // The field is cleared only after both calls, because both read its text.
            edtMes.setText("");
            scrollToBottom();
        }
    }


    @Override
    public String getIdB() {
        return idb;
    }

    @Override
    public void scrollToBottom() {
        rscvMes.smoothScrollToPosition(adapter.getItemCount());
    }

    public String getAvata() {
        return avata;
    }


    @Override
    public void onSuccess(int position) {
        // Only binding the last row scrolls: with 10 items, binding position 9 scrolls and
        // positions 0 to 8 do not.
        if (position == adapter.getItemCount() - 1) {
            scrollToBottom();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static final int REQUEST_CODE = 123;

    private ArrayList<String> mResults = new ArrayList<>();

    @Override
    public void OnItemClick(int position, ArrayList<String> linkImg) {

    }
}
