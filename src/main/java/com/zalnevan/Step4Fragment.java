/*
 * Runs the vehicle step of a multi-step registration flow hosted by StepRegisterActivity, with
 * year and licence plate fields, a list of vehicle types with checkboxes, and a car photo that can
 * be replaced. onCreateView binds the views and copies the profile JSON and vehicle id from the
 * activity. onResume then pulls the year and vehicle-type arrays, fills the fields and, at step 0,
 * builds the checkbox list. Taps go through setOnClickList, which opens the year dialog, runs
 * checkValues (writing year, plate and type ids back to the activity) or moves between steps, and
 * starts chooseDoc, whose result onActivityResult checks by extension, previews and uploads. The
 * activity's step value picks registration (0 or less) or managing (above 0) behaviour throughout.
 */
package com.zalnevan;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.ImageFilePath;
import com.zenvitor.files.SetOnTouchList;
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
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Step4Fragment extends Fragment implements View.OnClickListener {

    /**
     * The only type getOutputMediaFile makes a file for; any other type gives a null file and so a
     * null Uri.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Subfolder of the public Pictures directory that receives camera output, also used as the log
     * tag when creating it fails.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Temp";
    /**
     * Copied from the activity in onCreateView; used in the photo URLs, and when empty
     * buildServices pre-checks nothing.
     */
    String iDriverVehicleId = "";
    public ImageView carImgView;
    MTextView titleTxt;
    MaterialEditText yearBox;
    MaterialEditText licencePlateBox;
    RelativeLayout editArea;
    RelativeLayout nextArea;
    ImageView backImgView;
    CoordinatorLayout snackbarArea;
    /**
     * Whatever newInstance(String) set here is replaced by the activity's copy in onCreateView, so
     * the activity's value is the one used.
     */
    String userProfileJson = "";
    LinearLayout serviceSelectArea;
    StepRegisterActivity stepRegisterActivity;
    /**
     * Refreshed from the activity on every onResume; index i of vehicletypelist matches index i of
     * carTypesStatusArr and views.
     */
    JSONArray year_arr, vehicletypelist;
    /**
     * list_year is built once by buildYear and reused on later taps of the year box.
     */
    AlertDialog list_year, list_make, list_state;
    public GeneralFunctions generalFunc;
    /**
     * Comma-separated vehicle type ids read from vCarType in the profile JSON; buildServices
     * splits it to pre-check boxes.
     */
    String CarType = "";
    CardView nextCardView;
    /**
     * One flag per vehicletypelist entry, true when its box is checked; null until buildServices
     * runs, which onResume treats as already filled.
     */
    ArrayList<Boolean> carTypesStatusArr;
    /**
     * Last path that passed the extension check in onActivityResult; it is the file handed to the
     * upload.
     */
    String selectedDocumentPath = "";
    /**
     * Target file the camera apps are told to write to; replaced on each chooseDoc call and saved
     * across recreation.
     */
    private Uri fileUri;
    AppCompatCheckBox[] views;
    LinearLayout vehicleInfoArea;
    /**
     * Matched in onActivityResult to pick out the chooser's result.
     */
    final int PICK_FILE_REQUEST_CODE = 159;


    /**
     * Leaves userProfileJson empty; onCreateView fills it from the activity.
     */
    public static Step4Fragment newInstance() {
        Step4Fragment frag = new Step4Fragment();
        Bundle args = new Bundle();

        frag.setArguments(args);
        return frag;
    }

    /**
     * The field is set directly rather than through arguments; onCreateView overwrites it from the
     * activity in any case.
     */
    public static Step4Fragment newInstance(String userProfileJson) {

        Step4Fragment frag = new Step4Fragment();

        frag.userProfileJson = userProfileJson;

        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_step4, container, false);

        // The cast needs the host to be a StepRegisterActivity; any other activity throws
        // ClassCastException here.
        stepRegisterActivity = (StepRegisterActivity) getActivity();
        generalFunc = new GeneralFunctions(stepRegisterActivity.getActContext());

        licencePlateBox = view.findViewById(R.id.licencePlateBox);
        titleTxt = view.findViewById(R.id.titleTxt);
        yearBox = view.findViewById(R.id.yearBox);
        carImgView = view.findViewById(R.id.carImgView);
        editArea = view.findViewById(R.id.editArea);
        serviceSelectArea = view.findViewById(R.id.serviceSelectArea);
        backImgView = view.findViewById(R.id.backImgView);
        nextArea = view.findViewById(R.id.nextArea);
        // These activity values override anything passed through newInstance.
        userProfileJson = stepRegisterActivity.userProfileJson;
        iDriverVehicleId = stepRegisterActivity.iDriverVehicleId;
        // Restores the camera target saved in onSaveInstanceState, so a photo taken while the
        // screen was recreated can still be found.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
        nextCardView = view.findViewById(R.id.nextCardView);
        snackbarArea = view.findViewById(R.id.snackbarArea);
        // setLabels and removeInput read stepRegisterActivity.step, so they must run after it is
        // assigned above.
        setValues();
        setLabels();
        removeInput();

        // Each view gets its own listener instance, but all of them route through setOnClickList
        // by view id.
        carImgView.setOnClickListener(new setOnClickList());
        editArea.setOnClickListener(new setOnClickList());

        // The photo URL is built from the vehicle id and the carImage file name; the placeholder
        // drawable shows while loading and if the load fails.
        String carImage = generalFunc.getJsonValue("carImage", userProfileJson);
        Picasso.with(getContext())
                .load("https://app.example/webimages/upload/Vehicle/" + iDriverVehicleId + "/" + carImage)
                .placeholder(R.drawable.image_car_header)
                .error(R.drawable.image_car_header).into(carImgView);

        // In managing mode the plate box also gets Utils.removeInput, on top of being disabled in
        // removeInput.
        if (stepRegisterActivity.step > 0) {
            Utils.removeInput(licencePlateBox);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so arrays the activity loads later are still picked up the next
        // time the screen shows.
        year_arr = stepRegisterActivity.year_arr;
        vehicletypelist = stepRegisterActivity.vehicletypelist;

        // The year, plate and car type are loaded from the profile JSON until buildServices has
        // run (registration only). A later resume, as on the way back from the image chooser,
        // keeps what was typed and ticked; when managing, the fields are read-only.
        if (carTypesStatusArr != null) {
            return;
        }
        yearBox.setText(generalFunc.getJsonValue("iYear", userProfileJson));
        licencePlateBox.setText(generalFunc.getJsonValue("vLicencePlateNo", userProfileJson));
        CarType = generalFunc.getJsonValue("vCarType", userProfileJson);

        // Only registration builds the checkbox list; in managing mode carTypesStatusArr stays
        // null and the next tap goes to gotoStep5 instead of checkValues.
        if (stepRegisterActivity.step == 0) {
            buildServices();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may write to fileUri while this screen is recreated: onCreateView reads it back.
        outState.putParcelable("fileUri", fileUri);
    }

    private void setValues() {
    }

    /**
     * The title depends on step: Manage_Vehicles above 0, otherwise Register.
     */
    private void setLabels() {

        if (stepRegisterActivity.step > 0) {
            titleTxt.setText(getActContext().getString(R.string.Manage_Vehicles));
        } else {
            titleTxt.setText(getActContext().getString(R.string.Register));
        }

        yearBox.setBothText(getActContext().getString(R.string.Year));
        licencePlateBox.setBothText(getActContext().getString(R.string.License_plate));

        String errorMessages1[] = {""};

        licencePlateBox.setPaddings(15, 0, 15, 0);
        yearBox.setPaddings(15, 0, 15, 0);
    }

    /**
     * The year box is always made non-typable, so a year can come only from the dialog its click
     * opens; in managing mode both boxes are also disabled.
     */
    private void removeInput() {
        Utils.removeInput(yearBox);

        if (stepRegisterActivity.step > 0) {
            yearBox.setEnabled(false);
            licencePlateBox.setEnabled(false);
        }

        // Runs the year box's label focus animation at once, since that box never gets typed into.
        yearBox.getLabelFocusAnimator().start();
        yearBox.setOnTouchListener(new SetOnTouchList());
        yearBox.setOnClickListener(new setOnClickList());
        nextArea.setOnClickListener(new setOnClickList());
        backImgView.setOnClickListener(new setOnClickList());
    }

    /**
     * Returns without a dialog when there are no years, and list_year stays null, so the next tap
     * tries again. The dialog is kept in list_year, so a year_arr that changes after the first
     * build is not shown.
     */
    private void buildYear() {
        if (year_arr == null || year_arr.length() == 0) {
            return;
        }

        ArrayList<String> listItems = new ArrayList<>();
        for (int i = 0; i < year_arr.length(); i++) {
            listItems.add((String) generalFunc.getValueFromJsonArr(year_arr, i));
        }


        final CharSequence[] items = listItems.toArray(new CharSequence[listItems.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActContext());
        builder.setTitle(getActContext().getString(R.string.Select_Year));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (list_year != null) {
                    list_year.dismiss();
                }
                // Writes the entry at the picked index back into the box; the dialog items were
                // built in the same order, so index which matches.
                yearBox.setText((String) generalFunc.getValueFromJsonArr(year_arr, which));

            }


        });
        list_year = builder.create();
        // Mirrors the dialog layout when the app runs right-to-left.
        if (generalFunc.isRTLmode() == true) {
            generalFunc.forceRTLIfSupported(list_year);
        }
        list_year.show();
    }

    /**
     * Clears earlier rows and resets the status list, then adds one row per vehicle type. Boxes
     * are pre-checked only when both the vehicle id and CarType are non-empty. Example: CarType
     * "3,7" with types 1, 3 and 7 checks the second and third boxes, giving statuses [false, true,
     * true].
     */
    public void buildServices() {
        if (serviceSelectArea.getChildCount() > 0) {
            serviceSelectArea.removeAllViewsInLayout();
        }


        carTypesStatusArr = new ArrayList<Boolean>();

        String[] previousServices = null;

        if (!iDriverVehicleId.equals("") && !CarType.equals("")) {

            previousServices = CarType.split(",");
        }

        // Sized to the current list, so views, carTypesStatusArr and vehicletypelist all share one
        // index.
        views = new AppCompatCheckBox[vehicletypelist.length()];

        for (int i = 0; i < vehicletypelist.length(); i++) {
            JSONObject serviceObj = generalFunc.getJsonObject(vehicletypelist, i);

            View serviceView = ((LayoutInflater) getActContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_select_service_design, null);

            final MTextView serviceNameTxt = serviceView.findViewById(R.id.serviceNameTxtView);

            final MTextView serviceDesTxt = serviceView.findViewById(R.id.serviceDesTxtView);

            final SelectableRoundedImageView carImage = serviceView.findViewById(R.id.carImageView);

            serviceNameTxt.setText(generalFunc.getJsonValue("vNameGet", serviceObj.toString()));

            serviceDesTxt.setText(generalFunc.getJsonValue("vDescription", serviceObj.toString()));

            // The icon URL is built from the type id, an android folder and the density-prefixed
            // logo name that getImageName returns.
            String imagePath = "https://app.example/webimages/icons/VehicleType/" + (generalFunc.getJsonValue("iVehicleTypeId", serviceObj.toString())) + "/android/" + getImageName(generalFunc.getJsonValue("vLogoBi", serviceObj.toString()));

            Picasso.with(getContext())
                    .load(imagePath)
                    .fit()
                    .into(carImage);

            final AppCompatCheckBox selectBox = serviceView.findViewById(R.id.chkBox);

            // The match is an exact string compare, so an id with a space after a comma in CarType
            // (" 7") does not match "7".
            if (previousServices != null && getCarTypeStatus(previousServices, generalFunc.getJsonValue("iVehicleTypeId", serviceObj.toString()))) {
                selectBox.setChecked(true);

                carTypesStatusArr.add(true);

            } else {
                carTypesStatusArr.add(false);

                selectBox.setChecked(false);
            }

            views[i] = selectBox;

            // Copied into a final local so each listener updates its own slot.
            final int finalI = i;
            selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Keeps the status list in step with the box, including the setChecked calls
                    // made by the click handler below.
                    carTypesStatusArr.set(finalI, isChecked);
                }
            });

            serviceSelectArea.addView(serviceView);

        }

        // Only one service can stay checked at a time
        for (int i = 0; i < vehicletypelist.length(); i++) {
            final int finalI = i;
            // A tap ends with only the tapped box checked. The loop clears every box, and the
            // change listener sets each status to false, including this one, so the test reads
            // false and the box is re-checked. Several boxes pre-checked from CarType stay checked
            // until the first tap.
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for (int j = 0; j < vehicletypelist.length(); j++) {
                        views[j].setChecked(false);
                    }

                    if (carTypesStatusArr.get(finalI) == true) {
                        views[finalI].setChecked(false);

                    } else {
                        views[finalI].setChecked(true);
                    }

                }
            });
        }
    }

    /**
     * The dpi is the density scale times 160, truncated to int. Example: scale 3.0 gives 480,
     * which is DENSITY_XXHIGH and so "xxhdpi_bi_" plus the name. Low maps to mdpi, tv and high to
     * hdpi, and a value not listed, such as 440, falls to the xxhdpi default.
     */
    public String getImageName(String vLogoBi) {

        int density = (int) (getContext().getResources().getDisplayMetrics().density * DisplayMetrics.DENSITY_DEFAULT);
        String imageName = "";

        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                imageName = "mdpi_bi_" + vLogoBi;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                imageName = "mdpi_bi_" + vLogoBi;
                break;
            case DisplayMetrics.DENSITY_TV:
                imageName = "hdpi_bi_" + vLogoBi;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                imageName = "hdpi_bi_" + vLogoBi;
                break;
            case DisplayMetrics.DENSITY_280:
                imageName = "xhdpi_bi_" + vLogoBi;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                imageName = "xhdpi_bi_" + vLogoBi;
                break;
            case DisplayMetrics.DENSITY_360:
                imageName = "xxhdpi_bi_" + vLogoBi;
                break;
            case DisplayMetrics.DENSITY_400:
                imageName = "xxhdpi_bi_" + vLogoBi;
                break;
            case DisplayMetrics.DENSITY_420:
                imageName = "xxhdpi_bi_" + vLogoBi;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                imageName = "xxhdpi_bi_" + vLogoBi;
                break;
            case DisplayMetrics.DENSITY_560:
                imageName = "xxxhdpi_bi_" + vLogoBi;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                imageName = "xxxhdpi_bi_" + vLogoBi;
                break;
            default:
                imageName = "xxhdpi_bi_" + vLogoBi;
                break;
        }

        return imageName;
    }

    /**
     * Linear scan that returns true on the first equal entry; an empty array gives false.
     */
    public boolean getCarTypeStatus(String[] CarArr, String iVehicleTypeId) {
        for (int i = 0; i < CarArr.length; i++) {
            if (iVehicleTypeId.equals(CarArr[i])) {
                return true;
            }
        }

        return false;
    }

    public Context getActContext() {
        return stepRegisterActivity.getActContext();
    }

    /**
     * Returns null when the directory can't be created. The name uses the local time to the
     * second, so two calls within one second give the same path.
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
                Utils.printLog(IMAGE_DIRECTORY_NAME, "Oops! "
                        + "Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());

        File mediaFile = null;

        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        }

        return mediaFile;
    }

    public Uri getOutputMediaFileUri(int type) {
        // null when there is no file to write to: the camera then has no target.
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * A fresh fileUri is made per call. The chooser's main entry is a gallery pick, and its
     * initial extras add one explicit intent per camera activity, each writing to fileUri, plus a
     * GET_CONTENT for any openable MIME type.
     */
    public void chooseDoc() {
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = getContext().getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);

        // Either branch below adds a GET_CONTENT intent for any type in the openable category.
        boolean isGetContentSupported = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? true : false;

        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            // Setting the component and package targets each camera activity directly, so each
            // appears as its own chooser entry.
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            cameraIntents.add(intent);
        }


        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        if (isGetContentSupported) {
            Intent fileIntent = new Intent();
            fileIntent.setType("*/*");
            fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
            fileIntent.setAction(Intent.ACTION_GET_CONTENT);

            cameraIntents.add(fileIntent);
        } else {
            Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
            fileIntent.setType("*/*");
            fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
            cameraIntents.add(fileIntent);
        }


        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        // Started from the fragment, so the result returns to this fragment's onActivityResult
        // with PICK_FILE_REQUEST_CODE.
        startActivityForResult(chooserIntent, PICK_FILE_REQUEST_CODE);
    }

    public View getCurrView() {
        return generalFunc.getCurrentView(getActivity());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

    }

    /**
     * Handles every tap routed from the fields, the next and back areas, and the photo views,
     * choosing the action by view id.
     */
    public class setOnClickList implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Ignores taps once the fragment is detached, since getActivity and getContext would
            // then be null.
            if (!isAdded()) {
                return;
            }
            int id = v.getId();
            if (id == R.id.yearBox) {
                if (list_year == null) {
                    buildYear();
                } else {
                    list_year.show();
                }
            } else if (id == R.id.nextArea) {

                // Registration validates and saves through checkValues; managing moves straight to
                // step 5 without any check.
                if (stepRegisterActivity.step <= 0) {
                    checkValues();

                } else {
                    ((StepRegisterActivity) getActivity()).gotoStep5();
                }
            } else if (id == R.id.editArea) {
                // The chooser opens only with camera and storage permission; otherwise only a
                // snackbar message appears.
                if(generalFunc.isCameraStoragePermissionGranted()) {
                    chooseDoc();
                } else {
                    generalFunc.showMessage(snackbarArea, "Allow this app to use camera.");
                }
            } else if (id == R.id.carImgView) {
                // Shows the stored photo in WebViewActivity, and only when the profile has a
                // carImage name; a photo just picked here does not change userProfileJson.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                String carImage = generalFunc.getJsonValue("carImage", userProfileJson);
                if (!carImage.equals("")) {
                    intent.putExtra("url", "https://app.example/webimages/upload/Vehicle/" + iDriverVehicleId + "/" + carImage);
                    intent.putExtra("isImage", true);
                    getContext().startActivity(intent);
                }
            } else if (id == R.id.backImgView) {
                // Registration returns to step 3; managing leaves through the activity's back
                // handling.
                if (stepRegisterActivity.step <= 0) {
                    ((StepRegisterActivity) getActivity()).gotoStep3();

                } else {
                    stepRegisterActivity.onBackPressed();
                }
            }
        }
    }

    /**
     * Checks in order: year, then plate, then at least one vehicle type, each failure showing a
     * message and stopping. Year and plate are written to the activity before the type check, so
     * they stay stored even when that check fails. Example: statuses [false, true, true] for ids
     * 1, 3 and 7 give "3,7".
     */
    public void checkValues() {
        final String licencePlate = Utils.getText(licencePlateBox);

        if (Utils.getText(yearBox).equals("")) {
            generalFunc.showMessage(snackbarArea, generalFunc.retrieveLangLBl("", "LBL_CHOOSE_YEAR"));

            return;
        }

        if (licencePlate.equals("")) {
            generalFunc.showMessage(snackbarArea, generalFunc.retrieveLangLBl("Please add your car's licence plate no.", "LBL_ADD_LICENCE_PLATE"));

            return;
        }

        stepRegisterActivity.sYear = Utils.getText(yearBox);

        stepRegisterActivity.sLicencePlate = Utils.getText(licencePlateBox);


        String carTypes = "";

        boolean isCarTypeSelected = false;

        // Joins the ids of the checked types in list order, with a comma only between ids.
        for (int i = 0; i < carTypesStatusArr.size(); i++) {
            if (carTypesStatusArr.get(i) == true) {
                JSONObject serviceObj = generalFunc.getJsonObject(vehicletypelist, i);

                if (carTypes.equals("")) {
                    carTypes = generalFunc.getJsonValue("iVehicleTypeId", serviceObj.toString());
                } else {

                    carTypes += "," + generalFunc.getJsonValue("iVehicleTypeId", serviceObj.toString());
                }
                isCarTypeSelected = true;
            }
        }

        if (isCarTypeSelected == false) {
            generalFunc.showMessage(snackbarArea, generalFunc.retrieveLangLBl(".", "LBL_SELECT_CAR_TYPE"));

            return;
        }

        // The joined ids are stored on the activity and also passed to updateVehicle.
        stepRegisterActivity.carTypes = carTypes;

        ((StepRegisterActivity) getActivity()).updateVehicle(carTypes);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or other result leaves the photo and the stored path as they were.
        if (requestCode == PICK_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            ImageFilePath imageFilePath = new ImageFilePath();

            String fileSourceLocation = "";

            String selectedImagePath;

            // The camera result is checked first, because camera apps write to the EXTRA_OUTPUT
            // file and may return no data Intent. A new fileUri is made on each chooseDoc call, so
            // this file exists only if a camera wrote to it (and never without a fileUri).
            File cameraFile = new File(fileUri == null ? "" : imageFilePath.getPath(getContext(), fileUri));

            // A file the camera wrote is preferred over any data Intent the same result may carry.
            if (cameraFile.exists()) {
                imageFilePath = new ImageFilePath();
                fileSourceLocation = imageFilePath.getPath(getContext(), fileUri);
                selectedImagePath = fileSourceLocation;

                Utils.printLog("selectedImagePath", "Exist:" + fileSourceLocation);
            } else if (data != null) {
                Uri selectedImageUri = data.getData();
                imageFilePath = new ImageFilePath();
                fileSourceLocation = imageFilePath.getPath(getContext(), selectedImageUri);
                selectedImagePath = fileSourceLocation;

                Utils.printLog("selectedImagePath", "::" + fileSourceLocation);
            } else {
                // With neither a camera file nor data, the empty path goes on to the extension
                // check below.
                selectedImagePath = fileSourceLocation;
            }


            // A null path from ImageFilePath skips the check, the preview and the upload with no
            // message.
            if (selectedImagePath != null) {
                // Extensions are compared case-insensitively against this list; any other
                // extension shows the message and returns before selectedDocumentPath changes.
                if (Utils.getFileExt(selectedImagePath).equalsIgnoreCase("jpg")
                        || Utils.getFileExt(selectedImagePath).equalsIgnoreCase("gif")
                        || Utils.getFileExt(selectedImagePath).equalsIgnoreCase("png")
                        || Utils.getFileExt(selectedImagePath).equalsIgnoreCase("jpeg")
                        || Utils.getFileExt(selectedImagePath).equalsIgnoreCase("bmp")
                        || Utils.getFileExt(selectedImagePath).equalsIgnoreCase("pdf")
                        || Utils.getFileExt(selectedImagePath).equalsIgnoreCase("doc")
                        || Utils.getFileExt(selectedImagePath).equalsIgnoreCase("docx")
                        || Utils.getFileExt(selectedImagePath).equalsIgnoreCase("txt")
                        || Utils.getFileExt(selectedImagePath).equalsIgnoreCase("xls")
                        || Utils.getFileExt(selectedImagePath).equalsIgnoreCase("xlxs")) {
                } else {

                    generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("You have selected wrong file format for document. Valid formats are pdf, doc, docx, jpg, jpeg, gif, png, bmp, xls, xlxs, txt.", "LBL_WRONG_FILE_SELECTED_TXT"));

                    return;
                }

                selectedDocumentPath = selectedImagePath;

                // Without storage permission the path is stored, but nothing is previewed or
                // uploaded.
                boolean isPermissionGranted = generalFunc.isStoragePermissionGranted();

                final ArrayList<UploadProfileImage.Pair> pairs = new ArrayList<>();
                pairs.add(Utils.generateImageParams("iMemberId", generalFunc.getMemberId()));
                pairs.add(Utils.generateImageParams("MemberType", CommonUtilities.app_type));
                pairs.add(Utils.generateImageParams("carImage", "1"));
                pairs.add(Utils.generateImageParams("iDriverVehicleId", stepRegisterActivity.iDriverVehicleId));
                // The session id is sent only when a member id exists; otherwise an empty value
                // goes in.
                pairs.add(Utils.generateImageParams("tSessionId", generalFunc.getMemberId().equals("") ? "" : generalFunc.retrieveValue(Utils.SESSION_ID_KEY)));
                pairs.add(Utils.generateImageParams("GeneralUserType", generalFunc.getAppType()));
                pairs.add(Utils.generateImageParams("GeneralMemberId", generalFunc.getMemberId()));
                pairs.add(Utils.generateImageParams("type", "uploadImage"));

                if (isPermissionGranted == true) {
                    // Shows the picked file at once, falling back to the placeholder drawable if
                    // it can't be loaded.
                    Picasso.with(getContext())
                            .load(new File(selectedImagePath))
                            .placeholder(R.drawable.image_car_header)
                            .error(R.drawable.image_car_header).into(carImgView);

                    // The upload uses the fixed name "temp_pic_img.png" whatever the picked file's
                    // extension, together with the form fields built above.
                    new UploadProfileImage(getContext(), selectedDocumentPath, "temp_pic_img.png", pairs, "").execute();
                }
            }

        }
    }
}
