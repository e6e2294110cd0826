/*
 * Shows one document's name, expiry date and current image, and uploads a newly picked file for
 * it. The upload button opens the system chooser. onActivityResult maps the picked content to a
 * file path and starts UploadProfileImage with the document ids taken from the intent.
 * handleImgUploadResponse turns a response into RESULT_OK with finish, or into a message.
 */
package com.norrilio.lite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.MTextView;
import com.view.editBox.MaterialEditText;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.ImageFilePath;
import com.zenvitor.files.UploadProfileImage;

import java.util.ArrayList;

// Uploads one document (extras from Step5Fragment / ListOfDocumentActivity); RESULT_OK once the server took it.
public class UploadDocActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The request code lets onActivityResult ignore results that belong to other requests.
     */
    final int PICK_FILE_REQUEST_CODE = 159;
    GeneralFunctions generalFunc;
    MaterialEditText expDateBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_doc);
        generalFunc = new GeneralFunctions(getActContext());
        Intent intent = getIntent();

        ((MTextView) findViewById(R.id.titleTxt)).setText(intent.getStringExtra("doc_name"));
        expDateBox = findViewById(R.id.expDateBox);
        expDateBox.setBothText(generalFunc.retrieveLangLBl("Expiry date (yyyy-MM-dd)", "LBL_EXPIRY_DATE"));
        expDateBox.setText(intent.getStringExtra("ex_date"));
        String vimage = intent.getStringExtra("vimage");
        // The current image is loaded only for a non-empty URL; otherwise the layout's own image
        // stays.
        if (vimage != null && !vimage.equals("")) {
            Picasso.with(getActContext()).load(vimage).placeholder(R.drawable.default_doc_bg).into((ImageView) findViewById(R.id.docImgView));
        }
        findViewById(R.id.backImgView).setOnClickListener(this);
        findViewById(R.id.uploadBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backImgView) {
            onBackPressed();
        } else if (view.getId() == R.id.uploadBtn) {
            startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                    .addCategory(Intent.CATEGORY_OPENABLE), "Select Source"), PICK_FILE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or missing data leaves the screen unchanged.
        if (requestCode != PICK_FILE_REQUEST_CODE || resultCode != RESULT_OK || data == null) {
            return;
        }
        String path = ImageFilePath.getPath(getActContext(), data.getData());
        // When the picked content cannot be mapped to a file path, a message is shown and nothing
        // is uploaded.
        if (path == null) {
            generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", "LBL_WRONG_FILE_SELECTED_TXT"));
            return;
        }
        Intent intent = getIntent();
        ArrayList<UploadProfileImage.Pair> params = new ArrayList<>();
        params.add(Utils.generateImageParams("type", "uploadImage"));
        params.add(Utils.generateImageParams("iMemberId", generalFunc.getMemberId()));
        // The PAGE_TYPE extra must be present because toLowerCase is called on it, e.g. "Driver"
        // is sent as "driver".
        params.add(Utils.generateImageParams("doc_usertype", intent.getStringExtra("PAGE_TYPE").toLowerCase()));
        params.add(Utils.generateImageParams("doc_masterid", intent.getStringExtra("doc_masterid")));
        params.add(Utils.generateImageParams("doc_id", intent.getStringExtra("doc_id")));
        params.add(Utils.generateImageParams("iDriverVehicleId", intent.getStringExtra("iDriverVehicleId")));
        // The expiry date is read when the upload starts, so an edit made before picking the file
        // is sent with it.
        params.add(Utils.generateImageParams("ex_date", Utils.getText(expDateBox)));
        // The upload name is the last path segment, e.g. "/a/b/scan.jpg" is sent as "scan.jpg".
        new UploadProfileImage(getActContext(), path, new java.io.File(path).getName(), params, "").execute();
    }

    public void handleImgUploadResponse(String responseString) {
        if (responseString == null || responseString.equals("")) {
            generalFunc.showError();
        } else if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
            // RESULT_OK is set only here; leaving with back returns no OK, so the caller can tell
            // when an upload succeeded.
            setResult(RESULT_OK);
            finish();
        } else {
            generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
        }
    }

    public Context getActContext() {
        return UploadDocActivity.this;
    }
}
