/*
 * Runs the profile step of driver registration inside StepRegisterActivity. It fills the name,
 * email, address and state boxes from the activity's profile JSON and builds a state picker from
 * the stored state list. Each chosen state fetches vehicle details from the server and copies the
 * year, vehicle type and car lists into the activity. Next checks the name and state, posts the
 * profile update and moves the activity to step 1. The edit area opens a chooser for camera,
 * gallery or file. The picked file's path is checked by extension, previewed with Picasso and
 * uploaded as the profile image.
 */
package com.zalnevan;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.ImageFilePath;
import com.zenvitor.files.SetOnTouchList;
import com.zenvitor.files.SetUserData;
import com.zenvitor.files.UploadProfileImage;
import com.norrilio.lite.R;
import com.norrilio.lite.StepRegisterActivity;
import com.norrilio.lite.WebViewActivity;
import com.squareup.picasso.Picasso;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.MTextView;
import com.view.SelectableRoundedImageView;
import com.view.editBox.MaterialEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterInfoFragment extends Fragment implements View.OnClickListener {

    StepRegisterActivity stepRegisterActivity;

    public GeneralFunctions generalFunc;
    MaterialEditText addressBox;
    ImageView backImgView;

    MTextView titleTxt;
    RelativeLayout nextArea, editArea;
    public SelectableRoundedImageView userProfileImgView;

    ArrayList<String> dataList = new ArrayList<>();

    MaterialEditText mFirstName;
    MaterialEditText mEmail, stateBox;
    CardView nextCardView;

    CoordinatorLayout snackbarArea;
    /**
     * Parallel to items_state_code: index i in both lists describes the same state, and the
     * dialog's item index selects from both.
     */
    ArrayList<String> items_txt_state = new ArrayList<String>();

    JSONArray year_arr;
    JSONArray vehicletypelist;
    ArrayList<String> items_state_code = new ArrayList<String>();

    AlertDialog list_state;

    /**
     * Holds an iStateId value, not a display name. Empty means no state is chosen yet, and
     * checkValues refuses to register while it stays empty.
     */
    String selected_state_code = "";
    String iDriverVehicleId = "";
    String userProfileJson = "";

    String iSelectedMakeId = "";
    String iSelectedModelId = "";

    int iSelectedMakePosition = 0;

    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Camera output target set by chooseDoc. It is saved in onSaveInstanceState so that
     * onActivityResult can still find the photo after the screen is recreated.
     */
    private Uri fileUri;
    private static final String IMAGE_DIRECTORY_NAME = "Temp";
    /**
     * Stays empty until onActivityResult accepts a picked file. onResume uses that emptiness to
     * decide whether to reload the server image.
     */
    String selectedDocumentPath = "";
    /**
     * Request code that onActivityResult matches to tell the chooser's result apart from others.
     */
    final int PICK_FILE_REQUEST_CODE = 159;

    /**
     * Builds the fragment with an empty arguments bundle; all its data comes from the host
     * activity in onCreateView.
     */
    public static RegisterInfoFragment newInstance() {
        RegisterInfoFragment fragment = new RegisterInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_info, container, false);

        // The host must be a StepRegisterActivity; any other activity makes this cast throw
        // ClassCastException.
        stepRegisterActivity = (StepRegisterActivity) getActivity();
        this.generalFunc = new GeneralFunctions(stepRegisterActivity.getActContext());

        snackbarArea = view.findViewById(R.id.snackbarArea);
        mFirstName = view.findViewById(R.id.fNameBox);
        titleTxt = view.findViewById(R.id.titleTxt);

        mEmail = view.findViewById(R.id.emailBoxs);
        stateBox = view.findViewById(R.id.stateBox);
        addressBox = view.findViewById(R.id.addressBox);
        userProfileImgView = view.findViewById(R.id.userProfileImgView);
        backImgView = view.findViewById(R.id.backImgView);
        nextArea = view.findViewById(R.id.nextArea);
        editArea = view.findViewById(R.id.editArea);

        // Strings are immutable, so this copies the activity's values at view creation; a later
        // reassignment in the activity is not seen here.
        this.userProfileJson = stepRegisterActivity.userProfileJson;

        nextCardView = view.findViewById(R.id.nextCardView);

        this.iDriverVehicleId = stepRegisterActivity.iDriverVehicleId;
        // Restores the camera target saved before recreation so that a photo taken meanwhile is
        // still found.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }

        // Order matters: setValues fills selected_state_code before buildStateList uses it to
        // preselect a state, and removeInput wires the listeners last.
        setValues();

        setLabels();

        buildStateList();

        removeInput();

        return view;
    }

    /**
     * The profile image is refreshed on every resume, which includes returning from the image
     * viewer, until a picture is picked: then the preview onActivityResult loaded stays.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (selectedDocumentPath.equals("")) {
            this.generalFunc.checkProfileImage(userProfileImgView, userProfileJson, "vImage");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may write to fileUri while this screen is recreated: onCreateView reads it back.
        outState.putParcelable("fileUri", fileUri);
    }

    private void setValues() {
        if (this.userProfileJson != "") {
            mFirstName.setText(generalFunc.getJsonValue("vName", this.userProfileJson));

            // The name box goes through Utils.removeInput only when the profile already carries a
            // vName; an empty name stays editable.
            if (!generalFunc.getJsonValue("vName", this.userProfileJson).equals("")) {
                Utils.removeInput(mFirstName);
            }

            mEmail.setText(generalFunc.getJsonValue("vEmail", this.userProfileJson));
            addressBox.setText(generalFunc.getJsonValue("tAddress", this.userProfileJson));
            // vState here is the state id that buildStateList compares with each entry's iStateId
            // to find the name to display.
            selected_state_code = generalFunc.getJsonValue("vState", this.userProfileJson);

        }
    }

    private void setLabels() {
        this.titleTxt.setText(getActContext().getString(R.string.Register));

        mEmail.setBothText(getActContext().getString(R.string.E_mail));
        mFirstName.setBothText(getActContext().getString(R.string.First_and_last_name));

        addressBox.setBothText(getActContext().getString(R.string.Address));
        stateBox.setBothText(getActContext().getString(R.string.State));


        // All four boxes get the same horizontal padding, so they line up.
        mEmail.setPaddings(15, 0, 15, 0);
        stateBox.setPaddings(15, 0, 15, 0);
        mFirstName.setPaddings(15, 0, 15, 0);
        addressBox.setPaddings(15, 0, 15, 0);
    }

    private void removeInput() {
        // The state box acts as a picker rather than a text field. Its label animator is started
        // so the label sits raised, and a click opens the state dialog.
        Utils.removeInput(stateBox);
        stateBox.getLabelFocusAnimator().start();
        stateBox.setOnTouchListener(new SetOnTouchList());
        stateBox.setOnClickListener(new setOnClickList());
        userProfileImgView.setOnClickListener(new setOnClickList());
        backImgView.setOnClickListener(new setOnClickList());
        nextArea.setOnClickListener(new setOnClickList());
        editArea.setOnClickListener(new setOnClickList());

    }


    /**
     * Each clickable view gets its own instance, and onClick branches on the view id to pick the
     * action.
     */
    public class setOnClickList implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Ignores clicks that arrive after the fragment is detached, because the branches call
            // getContext and getActivity.
            if (!isAdded())
                return;

            int i = view.getId();
            if (i == R.id.stateBox) {
                showStateList();

            } else if (i == R.id.yearBox) {


                if(list_year !=null){
                    list_year.show();
                }

            } else if (i == R.id.modelBox) {
            } else if (i == R.id.makeBox) {
                if (list_make != null) {
                    list_make.show();
                }
            } else if (i == R.id.nextArea) {

                checkValues();

            }else if (i == R.id.userProfileImgView) {

                // Opens the stored vImage file in WebViewActivity, using a URL built from the
                // member id and the file name. Nothing opens when the profile has no vImage.
                Intent i1 = new Intent(getContext(), WebViewActivity.class);
                String image_url = generalFunc.getJsonValue("vImage", userProfileJson);
                if(!image_url.equals("")){
                    i1.putExtra("url", "https://app.example/webimages/upload/Driver/" + generalFunc.getMemberId() + "/" + image_url);
                    i1.putExtra("isImage", true);
                    getContext().startActivity(i1);
                }



            }else if (i == R.id.editArea) {
                // The chooser opens only when the camera and storage permission check passes;
                // otherwise a snackbar asks for camera access.
                if(generalFunc.isCameraStoragePermissionGranted()) {
                    chooseDoc();
                }else{
                    generalFunc.showMessage(snackbarArea, "Allow this app to use camera.");
                }
            }else if (i== R.id.backImgView){
                stepRegisterActivity.onBackPressed();
            }

        }
    }


    /**
     * list_state is created by buildStateList during onCreateView, so it exists once the view has
     * been built.
     */
    public void showStateList() {
        list_state.show();
    }

    public void buildStateList() {

        // The state list is read from the value stored under STATE_LIST_KEY. Each entry adds its
        // vState name and iStateId to the two parallel lists.
        JSONArray stateList_arr = generalFunc.getJsonArray(generalFunc.retrieveValue(CommonUtilities.STATE_LIST_KEY));

        Log.i("buildStateList","buildStateList: "+stateList_arr);

        for (int i = 0; i < stateList_arr.length(); i++) {

            JSONObject obj_temp = generalFunc.getJsonObject(stateList_arr, i);

            items_txt_state.add(generalFunc.getJsonValue("vState", obj_temp.toString()));
            items_state_code.add(generalFunc.getJsonValue("iStateId", obj_temp.toString()));

            // Preselects the profile's state. For example, if selected_state_code is "5" and an
            // entry's iStateId is "5", the box shows that entry's vState and the vehicle details
            // are fetched for it.
            if (!selected_state_code.equals("")) {
                if (selected_state_code.equals(generalFunc.getJsonValue("iStateId", obj_temp.toString()))) {
                        stateBox.setText(generalFunc.getJsonValue("vState", obj_temp.toString()));
                        buildMakeList();
                }
            }

        }

        // The array keeps the list order, so the dialog item index equals the index in both lists.
        final CharSequence[] state_txt = items_txt_state.toArray(new CharSequence[items_txt_state.size()]);

        AlertDialog.Builder builder_type = new AlertDialog.Builder(stepRegisterActivity.getActContext());
        builder_type.setTitle(getActContext().getString(R.string.State));
        builder_type.setItems(state_txt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (list_state != null) {
                    list_state.dismiss();
                }
                // Tapping item 2 takes its id from items_state_code.get(2) and its name from
                // items_txt_state.get(2). The name is stored as DEFAULT_STATE_VALUE, and the
                // vehicle data is reloaded for the new state.
                selected_state_code = items_state_code.get(item);

                generalFunc.storedata(CommonUtilities.DEFAULT_STATE_VALUE,items_txt_state.get(item));
                stateBox.setText(items_txt_state.get(item));

                buildMakeList();
            }
        });
        list_state = builder_type.create();
        // In RTL mode the dialog is laid out right to left.
        if(generalFunc.isRTLmode()== true){
            generalFunc.forceRTLIfSupported(list_state);
        }
    }

    AlertDialog list_make, list_model, list_year;

    /**
     * Requests getUserVehicleDetails for the member, app type and selected state with a loader
     * shown. The response arrives later in setResponse, not when this method returns.
     */
    public void buildMakeList() {

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "getUserVehicleDetails");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("UserType", CommonUtilities.app_type);
        parameters.put("iStateId", selected_state_code);

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                Utils.printLog("Response", "::" + responseString);

                // An empty or null response shows the general error. A response whose action check
                // fails shows the server's message through retrieveLangLBl.
                if (responseString != null && !responseString.equals("")) {

                    boolean isDataAvail = GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString);

                    if (isDataAvail == true) {

                        JSONObject obj_msg = generalFunc.getJsonObject("message", responseString);
                        // The year and vehicle type arrays go to the activity on every successful
                        // response, before the car list is handled.
                        stepRegisterActivity.year_arr = generalFunc.getJsonArray("year", obj_msg.toString());

                        vehicletypelist = generalFunc.getJsonArray("vehicletypelist", obj_msg.toString());
                        stepRegisterActivity.vehicletypelist = vehicletypelist;

                        // The activity's dataList is refilled with this state's carlist entries.
                        if (obj_msg.length() > 0 && obj_msg != null) {
                            JSONArray carlist_arr = generalFunc.getJsonArray("carlist", obj_msg.toString());

                            stepRegisterActivity.carList_arr = carlist_arr;
                            // The activity's list is cleared before it is refilled, so switching
                            // states never mixes car lists from two states.
                            stepRegisterActivity.dataList.clear();

                            if (carlist_arr != null) {
                                for (int i = 0; i < carlist_arr.length(); i++) {

                                    JSONObject obj_temp = generalFunc.getJsonObject(carlist_arr, i);

                                    stepRegisterActivity.dataList.add(obj_temp.toString());

                                }
                            }

                        }


                    } else {
                        generalFunc.showGeneralMessage("",
                                generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                    }
                } else {
                    generalFunc.showError();
                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * Delegates to the host activity; it works only after onCreateView has set
     * stepRegisterActivity.
     */
    public Context getActContext() {
        return stepRegisterActivity.getActContext();
    }



    /**
     * Makes a Temp folder under the public Pictures directory and names the file IMG_ plus a
     * yyyyMMdd_HHmmss timestamp. Two calls in the same second give the same name. It returns null
     * when the folder can't be created or the type isn't MEDIA_TYPE_IMAGE.
     */
    private File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Utils.printLog(IMAGE_DIRECTORY_NAME,
                        "Oops! Failed create "
                                + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        // Only MEDIA_TYPE_IMAGE (1) produces a file; any other type returns null.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }

    public Uri getOutputMediaFileUri(int type) {
        // null when there is no file to write to: the camera then has no target.
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    public void chooseDoc() {

        // A fresh target is set each time the chooser opens, so onActivityResult checks the latest
        // camera file.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

        List<Intent> intentList = new ArrayList<Intent>();
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // One explicit copy of the capture intent is made for each activity that handles image
        // capture, each told to write to fileUri.
        List<ResolveInfo> listCam = getContext().getPackageManager().queryIntentActivities(takePhotoIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(takePhotoIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intentList.add(intent);
        }

        // The gallery pick is the chooser's main intent. The camera and GET_CONTENT intents are
        // added as extra initial entries.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Both branches add a GET_CONTENT intent for any MIME type limited to openable content.
        boolean isGetContentSupported = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? false : true;
        if (isGetContentSupported) {
            Intent gcintent = new Intent();
            gcintent.setType("*/*");
            gcintent.addCategory(Intent.CATEGORY_OPENABLE);
            gcintent.setAction(Intent.ACTION_GET_CONTENT);
            intentList.add(gcintent);
        }else{
            Intent gcintent = new Intent(Intent.ACTION_GET_CONTENT);
            gcintent.setType("*/*");
            gcintent.addCategory(Intent.CATEGORY_OPENABLE);
            intentList.add(gcintent);
        }

        // The chooser's result comes back to onActivityResult under PICK_FILE_REQUEST_CODE.
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));
        this.startActivityForResult(chooserIntent, PICK_FILE_REQUEST_CODE);
    }


    public View getCurrView() {
        return this.generalFunc.getCurrentView(getActivity());
    }

    @Override
    public void onClick(View view) {

        view.getId();

    }

    /**
     * The name is checked first, then the state, and only the first missing one is reported. Email
     * and address are not required here.
     */
    public void checkValues() {
        if (Utils.getText(mFirstName).equals("")) {
            generalFunc.showMessage(snackbarArea,
                    getActContext().getString(R.string.missing_name));
        } else if (selected_state_code.equals("")) {
            generalFunc.showMessage(snackbarArea,
                    getActContext().getString(R.string.missing_state));
        }
        else {
            registerAccount();
        }
    }

    public void registerAccount() {
        HashMap<String, String> parameters = new HashMap<String, String>();

        // An empty email is replaced by an address built from the profile's vPhone value, so
        // vEmail is never sent empty.
        String email =Utils.getText(mEmail);
        if(email.equals("")){
            email =   "vgd."+ generalFunc.getJsonValue("vPhone", userProfileJson) +"@gmail.com";
        }

        // StateCode carries the selected iStateId, not the state name shown in the box.
        parameters.put("type", "updateDriverProfileDetail");
        parameters.put("vName", Utils.getText(mFirstName));
        parameters.put("vEmail", email);
        parameters.put("vDeviceType", "Android");
        parameters.put("UserType", "Driver");
        parameters.put("StateCode", selected_state_code);
        parameters.put("tAddress", Utils.getText(addressBox));


        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(stepRegisterActivity.getActContext(), parameters);
        exeWebServer.setLoaderConfig(stepRegisterActivity.getActContext(), true, generalFunc);
        // The request helper is asked to add a device token under the vDeviceToken key before
        // sending.
        exeWebServer.setIsDeviceTokenGenerate(true, "vDeviceToken", generalFunc);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                if (responseString != null && !responseString.equals("")) {

                    boolean isDataAvail = GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString);

                    if (isDataAvail == true) {

                        // On success the response is handed to SetUserData. The message object is
                        // stored as User_Profile, and three wallet values read from inside it are
                        // stored under their own keys.
                        new SetUserData(responseString, generalFunc, getActContext(), true);

                        generalFunc.storedata("User_Profile", generalFunc.getJsonValue(CommonUtilities.message_str, responseString));
                        generalFunc.storedata("WALLET_AMOUNT", generalFunc.getJsonValue("user_available_main_wallet", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                        generalFunc.storedata("WALLET_AMOUNT_ALL", generalFunc.getJsonValue("user_available_balance", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                        generalFunc.storedata("WALLET_AMOUNT_PROMO", generalFunc.getJsonValue("user_available_fPromotion_wallet", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));

                        Bundle buns = new Bundle();
                        buns.putString("USER_PROFILE_JSON", responseString);
                        buns.putString("openMainProfile", "0");

                        ((StepRegisterActivity) getActivity()).gotoStep1();

                    } else {
                        generalFunc.showGeneralMessage("",
                                generalFunc.retrieveLangLBl("",
                                        generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                    }
                } else {
                    generalFunc.showError();
                }
            }
        });
        exeWebServer.execute();
    }


    //Document Choose
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this fragment's chooser request with RESULT_OK is handled; a cancel leaves the
        // preview and the stored paths unchanged.
        if (requestCode == PICK_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            String selectedImagePath = "";


            ImageFilePath imageFilePath = new ImageFilePath();
            // The camera writes to fileUri, so a file at that path means a photo was just taken.
            // Otherwise the pick came from the gallery or a document provider, and its location is
            // in data.getData(). Without a fileUri no camera file can exist.
            File fileUriValue = new File(fileUri == null ? "" : imageFilePath.getPath(getContext(), fileUri));

            if (fileUriValue.exists()) {
                ImageFilePath imageFilePath2 = new ImageFilePath();
                selectedImagePath = imageFilePath2.getPath(getContext(), fileUri);
                Utils.printLog("selectedImagePath", "Exist:" + selectedImagePath);
            } else {
                if(data != null){
                    Uri tempUri = data.getData();
                    ImageFilePath imageFilePath2 = new ImageFilePath();
                    selectedImagePath = imageFilePath2.getPath(getContext(), tempUri);
                    Utils.printLog("selectedImagePath", "::" + selectedImagePath);
                }
            }


            // The extension is compared without regard to case: "photo.JPG" passes, while an
            // extension not in the list shows the wrong-format message and returns before any
            // upload.
            if(selectedImagePath != null) {
                if (!Utils.getFileExt(selectedImagePath).equalsIgnoreCase("jpg")
                        && !Utils.getFileExt(selectedImagePath).equalsIgnoreCase("gif")
                        && !Utils.getFileExt(selectedImagePath).equalsIgnoreCase("png")
                        && !Utils.getFileExt(selectedImagePath).equalsIgnoreCase("jpeg")
                        && !Utils.getFileExt(selectedImagePath).equalsIgnoreCase("bmp")
                        && !Utils.getFileExt(selectedImagePath).equalsIgnoreCase("pdf")
                        && !Utils.getFileExt(selectedImagePath).equalsIgnoreCase("doc")
                        && !Utils.getFileExt(selectedImagePath).equalsIgnoreCase("docx")
                        && !Utils.getFileExt(selectedImagePath).equalsIgnoreCase("txt")
                        && !Utils.getFileExt(selectedImagePath).equalsIgnoreCase("xls")
                        && !Utils.getFileExt(selectedImagePath).equalsIgnoreCase("xlxs")) {
                    generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("You have selected wrong file format for document. Valid formats are pdf, doc, docx, jpg, jpeg, gif, png, bmp, xls, xlxs, txt.", "LBL_WRONG_FILE_SELECTED_TXT"));
                    return;
                }

                // Once set, onResume stops reloading the server image over the new preview.
                selectedDocumentPath = selectedImagePath;
                boolean isPermissionGranted = generalFunc.isStoragePermissionGranted();

                ArrayList paramsList = new ArrayList<>();

                // The upload fields are the member id, member and general user types, and a
                // session id that is sent only when a member id exists and is empty otherwise.
                paramsList.add(Utils.generateImageParams("iMemberId", generalFunc.getMemberId()));
                paramsList.add(Utils.generateImageParams("MemberType", CommonUtilities.app_type));
                paramsList.add(Utils.generateImageParams("tSessionId", !generalFunc.getMemberId().equals("") ? generalFunc.retrieveValue(Utils.SESSION_ID_KEY) : ""));
                paramsList.add(Utils.generateImageParams("GeneralUserType", generalFunc.getAppType()));
                paramsList.add(Utils.generateImageParams("GeneralMemberId", generalFunc.getMemberId()));
                paramsList.add(Utils.generateImageParams("type", "uploadImage"));



                // The preview and the upload run only with storage permission. Picasso shows
                // ic_no_pic_user while loading and if the file fails to load.
                if (isPermissionGranted) {
                    Picasso.with(getContext()).load(new File(selectedImagePath))
                            .placeholder(R.mipmap.ic_no_pic_user)
                            .error(R.mipmap.ic_no_pic_user)
                            .into(userProfileImgView);


                    // The file is uploaded under the name temp_pic_img.png whatever extension was
                    // picked.
                    new UploadProfileImage(getContext(), selectedDocumentPath, "temp_pic_img.png", paramsList, "").execute();
                }

            }




        }
    }

}
