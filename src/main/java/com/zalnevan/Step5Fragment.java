/*
 * Shows a vehicle summary (make, model, colour, plate and car photo) above two document lists, one
 * for the vehicle and one for the driver, and lets the user replace the car photo. onCreateView
 * builds the views, binds empty lists to the adapters and loads the photo. onResume then asks the
 * server for both lists, and each response rebuilds its list in place. Tapping a document opens
 * UploadDocActivity for result. The edit area opens a chooser of gallery, camera apps and a file
 * picker. onActivityResult takes the camera file named by fileUri or the Uri returned in data,
 * checks its extension and uploads it as the car image. fileUri survives recreation through
 * onSaveInstanceState, and iDriverVehicleId stays empty until the first vehicle-list request.
 */
package com.zalnevan;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.adapter.files.GiaytoAdapter;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.ImageFilePath;
import com.zenvitor.files.StartActProcess;
import com.zenvitor.files.UploadProfileImage;
import com.norrilio.lite.R;
import com.norrilio.lite.StepRegisterActivity;
import com.norrilio.lite.UploadDocActivity;
import com.norrilio.lite.WebViewActivity;
import com.squareup.picasso.Picasso;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.ErrorView;
import com.view.MTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views, dispatched by view id in onClick, and as the
 * item listener for both document adapters, dispatched by the page type the adapter reports.
 */
public class Step5Fragment extends Fragment implements View.OnClickListener, GiaytoAdapter.OnItemClickListener {
    /**
     * The only type for which getOutputMediaFile names a file; any other value makes it return
     * null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Subfolder of the public Pictures directory that holds camera output; it is also the log tag
     * when that folder cannot be made.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Temp";
    MTextView noDocumentsListTxt;
    RecyclerView listOfDocDriverRecyclerView;
    RecyclerView listOfDocVehicleRecyclerView;
    /**
     * Shared by reference with docDriverAdapter, so the response handler must clear and refill
     * this instance rather than assign a new list.
     */
    ArrayList<HashMap<String, String>> listDriverDoc;
    /**
     * Shared by reference with docVehicleAdapter in the same way; every row map carries the same
     * keys, which the item click handler reads back.
     */
    ArrayList<HashMap<String, String>> listVehicleDoc;
    String PAGE_TYPE = "vehicle";
    RelativeLayout nextArea;
    RelativeLayout chinhSachArea;
    RelativeLayout editArea;
    MTextView tvSkip;
    MTextView carTxt;
    MTextView colourTxt;
    MTextView licenseTxt;
    public ImageView carImgView;
    ProgressBar loading;
    GiaytoAdapter docVehicleAdapter;
    GiaytoAdapter docDriverAdapter;
    ErrorView errorView;
    ImageView backImgView;
    MTextView titleTxt;
    /**
     * Replaced in onCreateView by the host intent's USER_PROFILE_JSON extra, so a value passed to
     * newInstance(String) does not outlive view creation.
     */
    public String userProfileJson = "";
    GeneralFunctions generalFunc;
    CardView nextCardView;
    /**
     * Fragment instance taken from the host activity and passed to startActForResult as the
     * requester.
     */
    Step5Fragment step5Fragment;
    StepRegisterActivity stepRegisterActivity;
    /**
     * Last path accepted in onActivityResult; it is the file handed to the upload.
     */
    String selectedDocumentPath = "";
    /**
     * Camera output target, set by chooseDoc and null when no file could be named; restored from
     * saved state so a camera result can still be found after the fragment is recreated.
     */
    private Uri fileUri;
    /**
     * Request code of the chooser; onActivityResult ignores every other code apart from calling
     * super.
     */
    final int PICK_FILE_REQUEST_CODE = 159;
    /**
     * Empty until getDocVehicleList copies it from the profile; the car image click and vehicle
     * document clicks read it.
     */
    String iDriverVehicleId = "";

    public Step5Fragment() {

    }

    /**
     * Sets an empty arguments Bundle; no arguments are read back in this class.
     */
    public static Step5Fragment newInstance() {
        Step5Fragment fragment = new Step5Fragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Sets the profile field directly, without arguments.
     */
    public static Step5Fragment newInstance(String userProfileJson) {
        Step5Fragment step5Fragment = new Step5Fragment();
        step5Fragment.userProfileJson = userProfileJson;
        return step5Fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_step5, container, false);


        generalFunc = new GeneralFunctions(getContext());
        // The cast requires the host to be StepRegisterActivity; setLabels and onClick also read
        // its step and vehicle fields.
        stepRegisterActivity = (StepRegisterActivity) getActivity();
        userProfileJson = stepRegisterActivity.getIntent().getStringExtra("USER_PROFILE_JSON");

        step5Fragment = stepRegisterActivity.getStep5Frag();
        // Brings back the camera target saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }

        carImgView = view.findViewById(R.id.carImgView);
        titleTxt = view.findViewById(R.id.titleTxt);
        backImgView = view.findViewById(R.id.backImgView);

        carTxt = view.findViewById(R.id.carTxt);
        colourTxt = view.findViewById(R.id.colourTxt);
        licenseTxt = view.findViewById(R.id.licenseTxt);
        loading = view.findViewById(R.id.loading);
        noDocumentsListTxt = view.findViewById(R.id.noDocumentsListTxt);

        listOfDocVehicleRecyclerView = view.findViewById(R.id.listOfDocVehicleRecyclerView);
        listOfDocDriverRecyclerView = view.findViewById(R.id.listOfDocDriverRecyclerView);
        errorView = view.findViewById(R.id.errorView);
        tvSkip = view.findViewById(R.id.tv_skip);
        nextCardView = view.findViewById(R.id.nextCardView);
        nextArea = view.findViewById(R.id.nextArea);
        editArea = view.findViewById(R.id.editArea);
        chinhSachArea = view.findViewById(R.id.chinhSachArea);
        tvSkip.setVisibility(View.VISIBLE);
        tvSkip.setOnClickListener(this);
        // These instances are created before the adapters and are never replaced, so
        // notifyDataSetChanged on each adapter shows whatever the handlers last put in them.
        listVehicleDoc = new ArrayList<>();
        listDriverDoc = new ArrayList<>();

        docVehicleAdapter = new GiaytoAdapter(getContext(), listVehicleDoc, generalFunc);
        docDriverAdapter = new GiaytoAdapter(getContext(), listDriverDoc, generalFunc);

        listOfDocVehicleRecyclerView.setAdapter(docVehicleAdapter);
        listOfDocDriverRecyclerView.setAdapter(docDriverAdapter);

        // With nested scrolling off, flings on either list are not passed as nested scroll events
        // to a scrolling parent.
        listOfDocVehicleRecyclerView.setNestedScrollingEnabled(false);
        listOfDocDriverRecyclerView.setNestedScrollingEnabled(false);

        backImgView.setOnClickListener(this);
        nextCardView.setOnClickListener(this);
        nextArea.setOnClickListener(this);
        chinhSachArea.setOnClickListener(this);
        docVehicleAdapter.setOnItemClickListener(this);
        docDriverAdapter.setOnItemClickListener(this);

        // Opens the full car image in WebViewActivity from the profile's carImage and the
        // iDriverVehicleId field; when carImage is empty the tap does nothing, and before onResume
        // has run the id part of the path is empty.
        carImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                String carImage = generalFunc.getJsonValue("carImage", userProfileJson);
                if (!carImage.equals("")) {
                    String IMAGE_URL_CAR = "https://app-host.example/webimages/upload/Vehicle/" + iDriverVehicleId + "/" + carImage;
                    intent.putExtra("url", IMAGE_URL_CAR);
                    intent.putExtra("isImage", true);
                    getContext().startActivity(intent);
                }
            }
        });
        // The chooser opens only when camera and storage permission are already granted; otherwise
        // a message is shown and nothing is requested.
        editArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (generalFunc.isCameraStoragePermissionGranted() == true) {
                    chooseDoc();
                } else {
                    generalFunc.showMessage(getCurrView(), "Allow this app to use camera.");
                }
            }
        });
        // onCreateView runs before onResume, where the iDriverVehicleId field is set, so the id is
        // read from the profile here. The placeholder and error drawables cover a missing or
        // unloadable image.
        String IMAGE_URL_CAR = "https://app-host.example/webimages/upload/Vehicle/" + generalFunc.getJsonValue("iDriverVehicleId", userProfileJson) + "/" + generalFunc.getJsonValue("carImage", userProfileJson);
        Picasso.with(getContext()).load(IMAGE_URL_CAR)
                .placeholder(R.drawable.image_car_header)
                .error(R.drawable.image_car_header)
                .into(carImgView);
        // Fills the title and the vehicle texts once per view creation; the document lists are
        // filled later from onResume.
        setLabels();
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may write to fileUri while this screen is recreated: onCreateView reads it back.
        outState.putParcelable("fileUri", fileUri);
    }
    @Override
    public void onResume() {
        super.onResume();
        getDocVehicleList();
        getDocDriverList();
    }
    /**
     * Copies iDriverVehicleId from the profile into the field, then posts displayDocList for
     * doc_usertype vehicle. A non-empty response whose action check passes rebuilds listVehicleDoc
     * from the message array. Any other response shows the server message and leaves the old rows
     * in place.
     */
    public void getDocVehicleList() {

        String iDriverVehicleId = generalFunc.getJsonValue("iDriverVehicleId", userProfileJson);
        this.iDriverVehicleId = iDriverVehicleId;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "displayDocList");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("doc_usertype", "vehicle");
        parameters.put("iDriverVehicleId", iDriverVehicleId);

        // This text view is shared with getDocDriverList, and each response hides it first, so the
        // response that arrives last decides whether a message stays visible.
        noDocumentsListTxt.setVisibility(View.GONE);

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getContext(), parameters);

        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                noDocumentsListTxt.setVisibility(View.GONE);
                // A null or empty response falls to the else branch, and the loader stays visible
                // in that case.
                if (responseString != null && !responseString.equals("")) {

                    closeLoader();
                    if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString) == true) {

                        // Cleared only after a successful response, so a failed refresh keeps the
                        // previous rows on screen.
                        listVehicleDoc.clear();
                        JSONArray arr_docs = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);

                        // An empty array leaves the list empty, and the notify below still runs,
                        // so old rows disappear.
                        if (arr_docs != null && arr_docs.length() > 0) {

                            for (int i = 0; i < arr_docs.length(); i++) {

                                JSONObject obj_temp = generalFunc.getJsonObject(arr_docs, i);

                                // The server field masterid is stored under doc_masterid, JSON
                                // keeps the whole raw object, and both labels are localized with
                                // English defaults.
                                HashMap<String, String> map = new HashMap<>();
                                map.put("doc_usertype", "vehicle");
                                map.put("doc_id", generalFunc.getJsonValue("doc_id", obj_temp.toString()));
                                map.put("doc_name", generalFunc.getJsonValue("doc_name", obj_temp.toString()));
                                map.put("doc_masterid", generalFunc.getJsonValue("masterid", obj_temp.toString()));
                                map.put("ex_date", generalFunc.getJsonValue("ex_date", obj_temp.toString()));
                                map.put("ex_status", generalFunc.getJsonValue("ex_status", obj_temp.toString()));
                                map.put("vimage", generalFunc.getJsonValue("vimage", obj_temp.toString()));
                                map.put("doc_file", generalFunc.getJsonValue("doc_file", obj_temp.toString()));
                                map.put("LBL_MANAGE", generalFunc.retrieveLangLBl("Manage", "LBL_MANAGE"));
                                map.put("LBL_UPLOAD_DOC", generalFunc.retrieveLangLBl("Upload document", "LBL_UPLOAD_DOC"));
                                map.put("JSON", obj_temp.toString());
                                listVehicleDoc.add(map);
                            }
                        }
                        // Called once after the whole rebuild, so the adapter never draws a
                        // half-filled list.
                        docVehicleAdapter.notifyDataSetChanged();
                    } else {
                        // The server message is used as a label key with an empty default, so the
                        // shown text is its localized form when one exists.
                        noDocumentsListTxt.setText(generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                        noDocumentsListTxt.setVisibility(View.VISIBLE);
                    }
                } else {
                    noDocumentsListTxt.setText(generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                    noDocumentsListTxt.setVisibility(View.VISIBLE);
                }
            }
        });
        exeWebServer.execute();
    }

    /**
     * Same request and row layout as getDocVehicleList, but with doc_usertype driver and no
     * vehicle id, and it leaves the iDriverVehicleId field untouched.
     */
    public void getDocDriverList() {

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "displayDocList");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("doc_usertype", "driver");

        noDocumentsListTxt.setVisibility(View.GONE);

        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getContext(), parameters);

        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                noDocumentsListTxt.setVisibility(View.GONE);
                if (responseString != null && !responseString.equals("")) {
                    // Logs every non-empty response in full under this tag.
                    Log.i("SelectableRoundedIV", "getDocList: " + responseString);
                    closeLoader();
                    if (generalFunc.checkDataAvail(CommonUtilities.action_str, responseString) == true) {

                        listDriverDoc.clear();
                        JSONArray arr_docs = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);

                        if (arr_docs != null && arr_docs.length() > 0) {

                            for (int i = 0; i < arr_docs.length(); i++) {

                                JSONObject obj_temp = generalFunc.getJsonObject(arr_docs, i);

                                HashMap<String, String> map = new HashMap<>();
                                map.put("doc_usertype", "driver");
                                map.put("doc_id", generalFunc.getJsonValue("doc_id", obj_temp.toString()));
                                map.put("doc_name", generalFunc.getJsonValue("doc_name", obj_temp.toString()));
                                map.put("doc_masterid", generalFunc.getJsonValue("masterid", obj_temp.toString()));
                                map.put("ex_date", generalFunc.getJsonValue("ex_date", obj_temp.toString()));
                                map.put("ex_status", generalFunc.getJsonValue("ex_status", obj_temp.toString()));
                                map.put("vimage", generalFunc.getJsonValue("vimage", obj_temp.toString()));
                                map.put("doc_file", generalFunc.getJsonValue("doc_file", obj_temp.toString()));
                                map.put("LBL_MANAGE", generalFunc.retrieveLangLBl("Manage", "LBL_MANAGE"));
                                map.put("LBL_UPLOAD_DOC", generalFunc.retrieveLangLBl("Upload document", "LBL_UPLOAD_DOC"));
                                map.put("JSON", obj_temp.toString());
                                listDriverDoc.add(map);
                            }
                        }
                        docDriverAdapter.notifyDataSetChanged();
                    } else {
                        noDocumentsListTxt.setText(generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                        noDocumentsListTxt.setVisibility(View.VISIBLE);
                    }
                } else {
                    noDocumentsListTxt.setText(generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
                    noDocumentsListTxt.setVisibility(View.VISIBLE);
                }
            }
        });
        exeWebServer.execute();
    }

    public void setLabels() {

        // A step above zero means documents are being managed outside first registration; the same
        // check picks the back and next behaviour in onClick.
        if (stepRegisterActivity.step > 0) {
            titleTxt.setText(getActivity().getString(R.string.Manage_Documents));
        } else {
            titleTxt.setText(getActivity().getString(R.string.Register));
        }

        String vMake = generalFunc.getJsonValue("vMake", userProfileJson);
        String vModel = generalFunc.getJsonValue("vModel", userProfileJson);
        String sColour = generalFunc.getJsonValue("vColour", userProfileJson);
        String sLicencePlate = generalFunc.getJsonValue("vLicencePlateNo", userProfileJson);

        // Each non-empty value held by the activity overrides the profile value, for example an
        // activity vMake of "" keeps the profile make, while "B" replaces it.
        if (!stepRegisterActivity.vMake.equals("")) {
            vMake = stepRegisterActivity.vMake;
        }
        if (!stepRegisterActivity.vModel.equals("")) {
            vModel = stepRegisterActivity.vModel;
        }
        if (!stepRegisterActivity.sColour.equals("")) {
            sColour = stepRegisterActivity.sColour;
        }
        if (!stepRegisterActivity.sLicencePlate.equals("")) {
            sLicencePlate = stepRegisterActivity.sLicencePlate;
        }

        // Make and model are joined with one space, so two empty values show a lone space.
        carTxt.setText(vMake + " " + vModel);
        colourTxt.setText(sColour);
        licenseTxt.setText(sLicencePlate);
    }

    @Override
    public void onItemClickList(int position, String PAGE_TYPE) {
        Bundle bundle = new Bundle();
        bundle.putString("PAGE_TYPE", PAGE_TYPE);
        if (PAGE_TYPE.equals("driver")) {
            bundle.putString("iDriverVehicleId", "");
            bundle.putString("ex_status", listDriverDoc.get(position).get("ex_status"));
            bundle.putString("doc_masterid", listDriverDoc.get(position).get("doc_masterid"));
            bundle.putString("ex_date", listDriverDoc.get(position).get("ex_date"));
            bundle.putString("vimage", listDriverDoc.get(position).get("vimage"));
            bundle.putString("doc_id", listDriverDoc.get(position).get("doc_id"));
            bundle.putString("doc_name", listDriverDoc.get(position).get("doc_name"));
            bundle.putString("doc_file", listDriverDoc.get(position).get("doc_file"));
            new StartActProcess(getContext()).startActForResult(step5Fragment, UploadDocActivity.class, 133, bundle);
        } else {
            bundle.putString("iDriverVehicleId", iDriverVehicleId);
            bundle.putString("ex_status", listVehicleDoc.get(position).get("ex_status"));
            bundle.putString("doc_masterid", listVehicleDoc.get(position).get("doc_masterid"));
            bundle.putString("ex_date", listVehicleDoc.get(position).get("ex_date"));
            bundle.putString("vimage", listVehicleDoc.get(position).get("vimage"));
            bundle.putString("doc_id", listVehicleDoc.get(position).get("doc_id"));
            bundle.putString("doc_name", listVehicleDoc.get(position).get("doc_name"));
            bundle.putString("doc_file", listVehicleDoc.get(position).get("doc_file"));
            new StartActProcess(getContext()).startActForResult(step5Fragment, UploadDocActivity.class, 132, bundle);
        }

    }

    @Override
    public void onClick(View view) {
        // Ids not matched by any case are ignored.
        int i = view.getId();
        switch (i) {
            // During registration, back goes to step 4 instead of popping the activity.
            case R.id.backImgView:
                if (stepRegisterActivity.step > 0) {
                    stepRegisterActivity.onBackPressed();
                } else {
                    ((StepRegisterActivity) getActivity()).gotoStep4();
                }
                break;
            // nextArea and tv_skip behave alike: they pop back when managing, and restart the app
            // at the end of registration.
            case R.id.nextArea:
                if (stepRegisterActivity.step > 0) {
                    stepRegisterActivity.onBackPressed();
                } else {
                    generalFunc.restartApp();
                }
                break;
            case R.id.tv_skip:
                if (stepRegisterActivity.step > 0) {
                    stepRegisterActivity.onBackPressed();
                } else {
                    generalFunc.restartApp();
                }
                break;
            // Applies the same permission gate as the edit area before opening the chooser.
            case R.id.userProfileImgView:
                if (generalFunc.isCameraStoragePermissionGranted() == true) {
                    chooseDoc();
                } else {
                    generalFunc.showMessage(getCurrView(), "Allow this app to use camera.");
                }
                break;
            case R.id.chinhSachArea:
                // Opens the fixed policy page in WebViewActivity; no result is expected.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", "http://policy-host.example/chinh-sach-hop-tac/");
                getContext().startActivity(intent);
                break;
        }
    }

    /**
     * Both list handlers call this, and the check makes a second call harmless.
     */
    public void closeLoader() {
        if (loading.getVisibility() == View.VISIBLE) {
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Used as the anchor view for the permission messages.
     */
    public View getCurrView() {
        return generalFunc.getCurrentView(getActivity());
    }

    private boolean isDeviceSupportCamera() {
        if (getActivity().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Uri.fromFile gives a file-scheme Uri to the path that getOutputMediaFile named.
     */
    public Uri getOutputMediaFileUri(int type) {
        // null when there is no file to write to: the camera then has no target.
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * Builds a single chooser with the gallery picker as its main intent. Added to it are one
     * explicit capture intent per installed camera activity, each writing to fileUri, and an
     * ACTION_GET_CONTENT picker for any openable type. The result arrives in onActivityResult
     * under PICK_FILE_REQUEST_CODE.
     */
    public void chooseDoc() {

        // Each call names a new timestamped file and overwrites the previous fileUri, so only the
        // latest chooser's camera output is looked for.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

        List<Intent> camIntents = new ArrayList<Intent>();

        final Intent captureIntent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        final List<ResolveInfo> listCam = getContext().getPackageManager()
                .queryIntentActivities(captureIntent, 0);
        // Setting the component makes each camera activity its own chooser entry, and EXTRA_OUTPUT
        // tells it to write the full image to fileUri instead of returning it in data.
        for (final ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            camIntents.add(intent);
        }

        // Gallery picker; camera apps and the file picker are offered as extra choices.
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Both branches build the same picker: any MIME type, limited to content that can be
        // opened as a stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent pickIntent = new Intent();
            pickIntent.setType("*/*");
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
            pickIntent.setAction(Intent.ACTION_GET_CONTENT);
            camIntents.add(pickIntent);
        } else {
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.setType("*/*");
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
            camIntents.add(pickIntent);
        }

        // EXTRA_INITIAL_INTENTS puts the camera and file-picker intents beside the gallery entry
        // in the same chooser.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, camIntents.toArray(new Parcelable[camIntents.size()]));
        // Started from the fragment, so the result comes to this fragment's onActivityResult.
        startActivityForResult(chooserIntent, PICK_FILE_REQUEST_CODE);
    }

    /**
     * Names Pictures/Temp/IMG_ plus a yyyyMMdd_HHmmss timestamp plus .jpg, making the folder when
     * needed but not the file; two calls in the same second give the same name. Returns null when
     * the folder cannot be made or type is not MEDIA_TYPE_IMAGE.
     */
    private File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        if (!mediaStorageDir.exists()) {
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.mkdirs()) {
                Utils.printLog(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ImageFilePath imageFilePath = new ImageFilePath();
            String selectedImagePath = "";
            // fileUri was set in chooseDoc before the chooser opened. If the file it names now
            // exists, a camera app wrote there through EXTRA_OUTPUT, so the camera path wins over
            // any Uri returned in data. Without a fileUri no camera file can exist.
            File imgFile = new File(fileUri == null ? "" : ImageFilePath.getPath(getContext(), fileUri));

            if (imgFile.exists()) {// From Camera
                selectedImagePath = ImageFilePath.getPath(getContext(), fileUri);
                Utils.printLog("selectedImagePath", "Exist:" + selectedImagePath);
            } else if (data != null) { // From File
                // Gallery and file-picker results carry the chosen item as the data Uri, which
                // ImageFilePath turns into a local path.
                Uri photoUri = data.getData();

                selectedImagePath = ImageFilePath.getPath(getContext(), photoUri);
                Utils.printLog("selectedImagePath", "::" + selectedImagePath);
            }

            // A null path means ImageFilePath could not resolve the Uri, and then nothing is
            // uploaded and no message is shown.
            if (selectedImagePath != null) {
                // The extension is compared case-insensitively. This list and the formats named in
                // the message in the else branch have to be kept in step.
                if ((Utils.getFileExt(selectedImagePath).equalsIgnoreCase("jpg")) || (Utils.getFileExt(selectedImagePath).equalsIgnoreCase("gif"))
                        || (Utils.getFileExt(selectedImagePath).equalsIgnoreCase("png"))
                        || (Utils.getFileExt(selectedImagePath).equalsIgnoreCase("jpeg"))
                        || (Utils.getFileExt(selectedImagePath).equalsIgnoreCase("bmp"))
                        || (Utils.getFileExt(selectedImagePath).equalsIgnoreCase("pdf"))
                        || (Utils.getFileExt(selectedImagePath).equalsIgnoreCase("doc"))
                        || (Utils.getFileExt(selectedImagePath).equalsIgnoreCase("docx"))
                        || (Utils.getFileExt(selectedImagePath).equalsIgnoreCase("txt"))
                        || (Utils.getFileExt(selectedImagePath).equalsIgnoreCase("xls"))
                        || (Utils.getFileExt(selectedImagePath).equalsIgnoreCase("xlxs"))) {
                    // Stored before the permission check, so it holds the accepted path even when
                    // the upload does not start.
                    selectedDocumentPath = selectedImagePath;
                    // Without storage permission, neither the preview nor the upload happens, and
                    // no message tells the user.
                    boolean isStoragePermissionGranted = generalFunc.isStoragePermissionGranted();
                    // The vehicle id here comes from the host activity, not from this fragment's
                    // field. The session id is sent only when a member id exists, and carImage "1"
                    // marks the upload as a car image.
                    ArrayList<UploadProfileImage.Pair> requestParamsList = new ArrayList<>();
                    requestParamsList.add(Utils.generateImageParams("iMemberId", generalFunc.getMemberId()));
                    requestParamsList.add(Utils.generateImageParams("MemberType", generalFunc.getAppType()));
                    requestParamsList.add(Utils.generateImageParams("carImage", "1"));
                    requestParamsList.add(Utils.generateImageParams("iDriverVehicleId", stepRegisterActivity.iDriverVehicleId));
                    requestParamsList.add(Utils.generateImageParams("tSessionId", generalFunc.getMemberId().equals("") ? "" : generalFunc.retrieveValue(Utils.SESSION_ID_KEY)));

                    requestParamsList.add(Utils.generateImageParams("GeneralUserType", generalFunc.getAppType()));
                    requestParamsList.add(Utils.generateImageParams("GeneralMemberId", generalFunc.getMemberId()));
                    requestParamsList.add(Utils.generateImageParams("type", "uploadImage"));
                    if (isStoragePermissionGranted) {
                        // The car header shows the local file at once, before the upload finishes,
                        // and falls back to the default drawable if it cannot be decoded.
                        Picasso.with(getContext()).load(new File(selectedImagePath))
                                .placeholder(R.drawable.image_car_header)
                                .error(R.drawable.image_car_header)
                                .into(carImgView);
                        // The local path is uploaded under the fixed file name temp_pic_img.png
                        // together with the parameters above.
                        new UploadProfileImage(getContext(), selectedDocumentPath, "temp_pic_img.png", requestParamsList, "").execute();
                    }
                } else {
                    // Shown for any extension outside the list above, using the localized text
                    // when the key exists.
                    generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("You have selected wrong file format for document. Valid formats are pdf, doc, docx, jpg, jpeg, gif, png, bmp, xls, xlxs, txt.", "LBL_WRONG_FILE_SELECTED_TXT"));
                }
            }
        }
    }

}
