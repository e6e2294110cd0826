/*
 * Lets the user choose a pickup and, outside single-field mode, a destination, then returns the
 * choice to the calling activity through setResult. The user can type into a search box, tap one
 * of up to five saved addresses from the stored profile JSON, or tap the location icon to get back
 * a plain result code. Typing is debounced by one shared Timer and sent to the Places autocomplete
 * web service by getListPlaceApi, whose predictions refill two lists shared with
 * PlaceAutocompleteAdapter. A tapped suggestion comes back through onPlaceClick and is geocoded by
 * getLocationbyAddress, while a saved address goes through addressClick, which already has its
 * coordinates. Both selection paths decide which end to fill by which search box has focus, and
 * they finish only when both ends have coordinates, or at once in single-field mode.
 */
package com.norrilio.lite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adapter.files.PlaceAutocompleteAdapter;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.utils.CommonUtilities;
import com.utils.Utils;
import com.view.editBox.MaterialEditText;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements PlaceAutocompleteAdapter.PlaceAutoCompleteInterface, View.OnClickListener {


    /**
     * Result code sent with no data when the location icon is tapped while the pickup box has
     * focus.
     */
    public static final int CHOOSEBYPINFROM = 1010;
    /**
     * Result code sent with no data when the location icon is tapped while the destination box has
     * focus.
     */
    public static final int CHOOSEBYPINTO = 1011;
    /**
     * Bounds with both corners at (0, 0), handed to the adapter together with the country filter.
     */
    private static final LatLngBounds EMPTY_BOUNDS = new LatLngBounds(
            new LatLng(0, 0), new LatLng(0, 0));
    Context mContext;
    MaterialEditText searchFromBox, searchToBox,searchFromBox1;
    RelativeLayout search_layout,addressArea1, addressArea2, addressArea3, addressArea4, addressArea5,search_layout_only_from;
    LinearLayout oldAddress;
    TextView address1, address2, address3, address4, address5;

    GeneralFunctions generalFunc;
    /**
     * Profile JSON read once in onCreate from the "User_Profile" value. The saved addresses, their
     * coordinates, state and country names and the ad flags are all read from it by key.
     */
    public String userProfileJson = "";
    /**
     * Initial pickup and destination text from the launching intent; txtTo is "" when no
     * destination was passed.
     */
    String txtFrom, txtTo;

    /**
     * Starting pickup coordinates. Bundle.getDouble yields 0.0 for a missing key, so these are set
     * after onCreate, and getListPlaceApi also uses them to bias its results.
     */
    Double la, lo;
    /**
     * Read only when a non-empty destination text was passed; otherwise both stay null.
     */
    Double dDestLa, dDestLo;
    /**
     * Destination as strings. desLa and desLo stay null until a destination is known, and the null
     * checks made before returning a result depend on that.
     */
    String desLa, desLo,desAddress;
    LinearLayoutManager llm;
    PlaceAutocompleteAdapter mAdapter;
    /**
     * Chooses which box gets focus first in two-field mode: 0 focuses the pickup box and any other
     * value focuses the destination box.
     */
    int check;
    /**
     * 1 shows only the single pickup box searchFromBox1; 0 shows the pickup and destination boxes
     * together.
     */
    int onlyFrom;
    private RecyclerView mRecyclerView;
    /**
     * One timer is shared by all three watchers, so a keystroke in any box cancels a lookup still
     * pending from another box.
     */
    private Timer timer;
    TextView mainAddress1, mainAddress2, mainAddress3, mainAddress4, mainAddress5;
    ImageView powered_by_google;
    /**
     * The web request started last, kept so that the next autocomplete call can cancel it.
     */
    ExecuteWebServerUrl currentWebTask;
    /**
     * Chosen pickup as strings. They are filled from the intent in onCreate and overwritten when a
     * new pickup is picked.
     */
    String sourceLa, sourceLo,sourceAddress;
    /**
     * Short main_text of each prediction, index for index with listAddressDetail. Both list
     * objects are handed to the adapter, so they are cleared and refilled in place and never
     * replaced.
     */
    ArrayList<String> listAddress = new ArrayList<>();
    ArrayList<String> listAddressDetail = new ArrayList<>();
    /**
     * Sent back as "changePickUp"; it becomes true only when a pickup is chosen on this screen.
     */
    Boolean changeFrom = false;
    /**
     * One-shot flag. When it is false, the next text change in any search box skips the lookup and
     * resets the flag to true, so text set by code does not start a search.
     */
    Boolean searchPlace = true;
    /**
     * State and country of the chosen pickup, taken from a saved address or from the geocode
     * result. They stay "" when only the destination is chosen.
     */
    String stateName = "";
    String countryName = "";
    ImageView imgBack,imgChoose;
    LinearLayout mParent;
    private static final String TAG = "SearchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ride);
        mContext = SearchActivity.this;
        // getIntExtra makes both mode values default to 0 when the extra is missing.
        check = getIntent().getIntExtra("check", 0);
        onlyFrom = getIntent().getIntExtra("onlyFrom", 0);
        generalFunc = new GeneralFunctions(this);
        userProfileJson = generalFunc.retrieveValue("User_Profile");
        // The launching intent must carry extras; with none, bn is null and the next line throws.
        Bundle bn = getIntent().getExtras();
        txtFrom = bn.getString("source", "");
        la = bn.getDouble("la");
        lo = bn.getDouble("lo");

        txtTo = bn.getString("dest", "");
        // Destination coordinates are read only when a destination text came in, which keeps
        // dDestLa and dDestLo null otherwise.
        if (!txtTo.equalsIgnoreCase("")) {
            dDestLa = bn.getDouble("destla");
            dDestLo = bn.getDouble("destlo");
        }
        // initViews fills the boxes from txtFrom and txtTo, so it must run after they are read.
        initViews();
        sourceAddress = txtFrom;
        // Double.toString gives text such as "10.762622". That same text is sent back as
        // "sourcelat" unless a new pickup is chosen.
        sourceLa = la.toString();
        sourceLo = lo.toString();
        // With no destination passed, desLa and desLo stay null, so no result is returned until a
        // destination is chosen here.
        if (!txtTo.equalsIgnoreCase("")) {
            desAddress = txtTo;
            desLa = dDestLa.toString();
            desLo = dDestLo.toString();
        }




        // Ads are shown only when the profile's SHOW_ADS is "Yes" and ExpiredPremium is also
        // "Yes", both compared ignoring case.
        if (!generalFunc.getJsonValue("SHOW_ADS", userProfileJson).equals("") && generalFunc.getJsonValue("SHOW_ADS", userProfileJson).equalsIgnoreCase("Yes")) {
            if (generalFunc.getJsonValue("ExpiredPremium", userProfileJson).equalsIgnoreCase("Yes")) {
                generalFunc.showGoogleAdMobAds(SearchActivity.this, userProfileJson);
            }
        }


    }

    private void initViews() {
        mRecyclerView = findViewById(R.id.list_search);
        // The list's size does not depend on its contents, which lets the RecyclerView skip full
        // relayouts when items change.
        mRecyclerView.setHasFixedSize(true);

        llm = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(llm);

        searchFromBox1 = findViewById(R.id.searchFromBox1);
        searchFromBox = findViewById(R.id.searchFromBox);
        searchToBox = findViewById(R.id.searchToBox);

        oldAddress = findViewById(R.id.oldAddress);
        powered_by_google = findViewById(R.id.powered_by_google);
        // Tapping the attribution image toggles the soft keyboard. The callOnClick below fires
        // this once right away, so the keyboard is toggled as the screen is built.
        powered_by_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });
        powered_by_google.callOnClick();
        search_layout = findViewById(R.id.search_layout);
        search_layout_only_from = findViewById(R.id.search_layout_only_from);
        // Single-field mode hides the two-box layout and shows only the pickup box; any other
        // value shows both boxes.
        if (onlyFrom == 1) {
            search_layout.setVisibility(View.GONE);
            search_layout_only_from.setVisibility(View.VISIBLE);
        } else {
            search_layout.setVisibility(View.VISIBLE);
            search_layout_only_from.setVisibility(View.GONE);
        }


        addressArea1 = findViewById(R.id.addressArea1);
        addressArea2 = findViewById(R.id.addressArea2);
        addressArea3 = findViewById(R.id.addressArea3);
        addressArea4 = findViewById(R.id.addressArea4);
        addressArea5 = findViewById(R.id.addressArea5);

        mainAddress1 = findViewById(R.id.mainAddress1);
        mainAddress2 = findViewById(R.id.mainAddress2);
        mainAddress3 = findViewById(R.id.mainAddress3);
        mainAddress4 = findViewById(R.id.mainAddress4);
        mainAddress5 = findViewById(R.id.mainAddress5);

        address1 = findViewById(R.id.address1);
        address2 = findViewById(R.id.address2);
        address3 = findViewById(R.id.address3);
        address4 = findViewById(R.id.address4);
        address5 = findViewById(R.id.address5);

        imgBack = findViewById(R.id.backImgView);
        imgBack.setOnClickListener(this);
        imgChoose = findViewById(R.id.location);
        imgChoose.setVisibility(View.VISIBLE);
        imgChoose.setOnClickListener(this);

        // These texts are set before the TextWatchers are added further down, so the starting
        // values never trigger a lookup.
        searchFromBox.setText(txtFrom);
        searchToBox.setText(txtTo);

        // Any focus change, whether focus is gained or lost, brings back the saved-address rows
        // and empties both suggestion lists, so suggestions typed for one box never show under
        // another.
        searchFromBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                oldAddress.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                listAddress.clear();
                listAddressDetail.clear();
            }
        });
        searchFromBox1.setText(txtFrom);
        searchFromBox1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                oldAddress.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                listAddress.clear();
                listAddressDetail.clear();
            }
        });
        searchToBox.setBothText(getActContext().getString(R.string.Enter_destination));
        searchToBox.setOnFocusChangeListener((v, hasFocus) -> {
            oldAddress.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

            listAddress.clear();
            listAddressDetail.clear();
        });

        // Initial focus matters: onClick, addressClick and getLocationbyAddress all decide which
        // end to fill from which box has focus.
        if (onlyFrom == 0) {
            if (check == 0) {
                searchFromBox.requestFocus();
            } else {
                searchToBox.requestFocus();
            }
        } else {
            searchFromBox1.requestFocus();
        }

        TextView titleTxt = findViewById(R.id.titleTxt);
        titleTxt.setText(getActContext().getText(R.string.Select_locations));


        // Each row passes its slot number, 1 to 5, which addressClick maps to the matching
        // address, latAddress, longAddress, stateName and countryName keys.
        addressArea1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressClick(1);
            }
        });

        addressArea2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressClick(2);

            }
        });

        addressArea3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressClick(3);
            }
        });
        addressArea4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressClick(4);

            }
        });

        addressArea5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressClick(5);

            }
        });


        {
            // An empty slot hides its row. Otherwise the heading is the text before the first
            // comma, so "12 Main St, Ward 3, City" shows "12 Main St" above the full string. With
            // no comma, the heading is the whole string.
            String address1Value = generalFunc.getJsonValue("address1", userProfileJson);
            if (address1Value.equals("")) {
                addressArea1.setVisibility(View.GONE);
            } else {
                String[] sp = address1Value.split(",");
                mainAddress1.setText(sp[0]);
                address1.setText(address1Value);
            }
        }

        {
            String address2Value = generalFunc.getJsonValue("address2", userProfileJson);
            if (address2Value.equals("")) {
                addressArea2.setVisibility(View.GONE);
            } else {
                String[] sp = address2Value.split(",");
                mainAddress2.setText(sp[0]);
                address2.setText(address2Value);
            }
        }

        {
            String address3Value = generalFunc.getJsonValue("address3", userProfileJson);
            if (address3Value.equals("")) {
                addressArea3.setVisibility(View.GONE);
            } else {
                String[] sp = address3Value.split(",");
                mainAddress3.setText(sp[0]);
                address3.setText(address3Value);
            }
        }

        {
            String address4Value = generalFunc.getJsonValue("address4", userProfileJson);
            if (address4Value.equals("")) {
                addressArea4.setVisibility(View.GONE);
            } else {
                String[] sp = address4Value.split(",");
                mainAddress4.setText(sp[0]);
                address4.setText(address4Value);
            }
        }

        {
            String address5Value = generalFunc.getJsonValue("address5", userProfileJson);
            if (address5Value.equals("")) {
                addressArea5.setVisibility(View.GONE);
            } else {
                String[] sp = address5Value.split(",");
                mainAddress5.setText(sp[0]);
                address5.setText(address5Value);
            }
        }


        // This filter, limited to the country code "VN", goes to the adapter with EMPTY_BOUNDS.
        // The URL built in getListPlaceApi uses the stored COUNTRY_CODE instead.
        AutocompleteFilter filter = new AutocompleteFilter.Builder()
                .setCountry("VN")
                .build();

        // The adapter receives the two list objects themselves; getListPlaceApi refills them and
        // then notifies the adapter.
        mAdapter = new PlaceAutocompleteAdapter(this, R.layout.view_placesearch, EMPTY_BOUNDS, filter, listAddress, listAddressDetail);
        mRecyclerView.setAdapter(mAdapter);

        searchFromBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Debounce: each change cancels the pending timer and afterTextChanged starts a
                // new one, so only text left unchanged for 1000 ms is searched. Typing "cafe"
                // within a second sends one request for "cafe", not four.
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // A false searchPlace means the text was set by code; this change is skipped and
                // the flag is reset.
                if (searchPlace) {
                    if (!searchFromBox.getText().toString().equals("")) {

                        oldAddress.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);

                        // The adapter is attached again each time the suggestion list is shown in
                        // place of the saved addresses.
                        if (mAdapter != null) {
                            mRecyclerView.setAdapter(mAdapter);
                        }

                        // A cancelled java.util.Timer cannot schedule new tasks, so a fresh Timer
                        // is created for every change.
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // editable is the box's live text, so the check and the query use
                                // the text as it is when the timer fires, and a box emptied in the
                                // meantime sends nothing. The task runs on the Timer's own
                                // background thread.
                                if (!(editable.toString().equals(""))) {
                                    getListPlaceApi(editable.toString());
                                }
                            }

                        }, 1000);

                    } else {
                        // An emptied box brings back the saved-address rows; onTextChanged has
                        // already cancelled any pending lookup.
                        oldAddress.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    searchPlace = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });
        // Same debounced watcher for the single-field pickup box; it shares the timer and
        // searchPlace with the other two boxes.
        searchFromBox1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                if (searchPlace) {
                    if (!searchFromBox1.getText().toString().equals("")) {

                        oldAddress.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);

                        if (mAdapter != null) {
                            mRecyclerView.setAdapter(mAdapter);
                        }

                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (!(editable.toString().equals(""))) {
                                    getListPlaceApi(editable.toString());
                                }
                            }

                        }, 1000);

                    } else {
                        oldAddress.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    searchPlace = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });

        // Same debounced watcher for the destination box.
        searchToBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                if (searchPlace) {
                    if (!searchToBox.getText().toString().equals("")) {
                        oldAddress.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);

                        if (mAdapter != null) {
                            mRecyclerView.setAdapter(mAdapter);
                        }

                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (!(editable.toString().equals(""))) {
                                    getListPlaceApi(editable.toString());
                                }
                            }

                        }, 1000);
                    } else {
                        oldAddress.setVisibility(View.VISIBLE);

                        mRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    searchPlace = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });

    }


    @Override
    public void onClick(View v) {
        // The location icon returns only a result code, chosen by which of the two boxes has
        // focus; with neither focused, the tap has no effect.
        if (v.getId()==R.id.location){
            Log.i(TAG, "onClick: 1");
            if (searchFromBox.hasFocus()) {
                Log.i(TAG, "onClick: 2");
                setResult(CHOOSEBYPINFROM);
                finish();
            }else if (searchToBox.hasFocus()) {
                    Log.i(TAG, "onClick: 3");
                setResult(CHOOSEBYPINTO);
                finish();
            }

    }else if (v.getId()==R.id.backImgView){
            // The back image follows the same path as the system back key, so no result is set.
            onBackPressed();
        }}


    @Override
    public void onPlaceClick(ArrayList<String> mResultList, int position) {
        // A null list is ignored. Any exception, such as a position outside the list, is logged
        // and the tap is dropped.
        if (mResultList != null) {

            try {
                String address = mResultList.get(position);
                Log.i(TAG, "CheckTimeRequest onPlaceClick: " + Calendar.getInstance().getTime());
                // The list holds only text and no coordinates, so the chosen entry is geocoded,
                // and the focused box is filled once that response arrives.
                getLocationbyAddress(address);

            } catch (Exception e) {
                Log.i(TAG, "onPlaceClick: " + e.toString());
            }
        }
    }


    /**
     * Fills the focused box from saved slot addressCheck, using coordinates stored in the profile,
     * so no web request is needed. It finishes with RESULT_OK once both ends have coordinates, or
     * at once for the single pickup box.
     */
    public void addressClick(int addressCheck) {
        String addressFind = "";
        String addressLa = "";
        String addressLo = "";

        String currentStateName = "";
        String currentCountryName = "";
        // A value outside 1 to 5 matches no case and leaves every value as "", so the focused box
        // would be set to empty text.
        switch (addressCheck) {
            case 1: {

                addressFind = generalFunc.getJsonValue("address1", userProfileJson);
                addressLa = generalFunc.getJsonValue("latAddress1", userProfileJson);
                addressLo = generalFunc.getJsonValue("longAddress1", userProfileJson);

                currentStateName = generalFunc.getJsonValue("stateName1", userProfileJson);
                currentCountryName = generalFunc.getJsonValue("countryName1", userProfileJson);


                break;
            }
            case 2: {

                addressFind = generalFunc.getJsonValue("address2", userProfileJson);
                addressLa = generalFunc.getJsonValue("latAddress2", userProfileJson);
                addressLo = generalFunc.getJsonValue("longAddress2", userProfileJson);

                currentStateName = generalFunc.getJsonValue("stateName2", userProfileJson);
                currentCountryName = generalFunc.getJsonValue("countryName2", userProfileJson);


                break;
            }
            case 3: {

                addressFind = generalFunc.getJsonValue("address3", userProfileJson);
                addressLa = generalFunc.getJsonValue("latAddress3", userProfileJson);
                addressLo = generalFunc.getJsonValue("longAddress3", userProfileJson);

                currentStateName = generalFunc.getJsonValue("stateName3", userProfileJson);
                currentCountryName = generalFunc.getJsonValue("countryName3", userProfileJson);

                break;
            }

            case 4: {

                addressFind = generalFunc.getJsonValue("address4", userProfileJson);
                addressLa = generalFunc.getJsonValue("latAddress4", userProfileJson);
                addressLo = generalFunc.getJsonValue("longAddress4", userProfileJson);

                currentStateName = generalFunc.getJsonValue("stateName4", userProfileJson);
                currentCountryName = generalFunc.getJsonValue("countryName4", userProfileJson);
                break;
            }

            case 5: {

                addressFind = generalFunc.getJsonValue("address5", userProfileJson);
                addressLa = generalFunc.getJsonValue("latAddress5", userProfileJson);
                addressLo = generalFunc.getJsonValue("longAddress5", userProfileJson);

                currentStateName = generalFunc.getJsonValue("stateName5", userProfileJson);
                currentCountryName = generalFunc.getJsonValue("countryName5", userProfileJson);
                break;
            }

        }

        if (searchFromBox.hasFocus()) {


            Log.i(TAG, "getLocationbyAddress: 1");



                sourceAddress = addressFind;
                // searchPlace is cleared before setText, so the watcher skips the lookup this text
                // change would otherwise start.
                searchPlace = false;
                searchFromBox.setText(addressFind);
                sourceLa = addressLa;
                sourceLo = addressLo;

                stateName = currentStateName;
                countryName = currentCountryName;

                changeFrom = true;

                // The screen stays open when the destination box is empty or no destination
                // coordinates are known yet, so the user can still pick one.
                if (searchToBox.getText().toString().equals("") || desLo == null || desLa == null) {

                } else {
                    // These key strings, including the spelling "souceaddress", are what the
                    // caller receives; renaming any of them changes the result.
                    Intent intent = new Intent();
                    intent.putExtra("deslat", desLa);
                    intent.putExtra("deslng", desLo);
                    intent.putExtra("desaddress", desAddress);
                    intent.putExtra("sourcelat", sourceLa);
                    intent.putExtra("sourcelng", sourceLo);
                    intent.putExtra("souceaddress", sourceAddress);
                    intent.putExtra("stateName", stateName);
                    intent.putExtra("countryName", countryName);
                    intent.putExtra("changePickUp", changeFrom);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            } else if (searchToBox.hasFocus()) {

                // This branch leaves stateName and countryName as they are, so the result carries
                // the values set by an earlier pickup choice, or "" if none was made.
                desAddress = addressFind;
                searchPlace = false;
                searchToBox.setText(addressFind);
                desLa = addressLa;
                desLo = addressLo;

                // sourceLa and sourceLo are set in onCreate from la and lo, so the pickup box text
                // usually decides whether this returns at once.
                if (searchFromBox.getText().toString().equals("") || sourceLo == null || sourceLa == null) {

                } else {

                    Intent intent = new Intent();

                    // addressLa, addressLo and addressFind are the values just copied into desLa,
                    // desLo and desAddress, so both forms send the same result.
                    intent.putExtra("deslat", addressLa);
                    intent.putExtra("deslng", addressLo);
                    intent.putExtra("desaddress", addressFind);
                    intent.putExtra("sourcelat", sourceLa);
                    intent.putExtra("sourcelng", sourceLo);
                    intent.putExtra("souceaddress", sourceAddress);
                    intent.putExtra("stateName", stateName);
                    intent.putExtra("countryName", countryName);
                    intent.putExtra("changePickUp", changeFrom);
                    Log.i(TAG, "CheckTimeRequest getLocationbyAddress: " + Calendar.getInstance().getTime());

                    setResult(RESULT_OK, intent);
                    Log.i(TAG, "requestCode:1 " + getTimeNow());
                    finish();

                }

            }else if (searchFromBox1.hasFocus()) {


                // Unlike the two-box branches, this one does not wait for a destination and
                // returns only the pickup keys.
                sourceAddress = addressFind;
                searchPlace = false;
                searchFromBox1.setText(addressFind);
                sourceLa = addressLa;
                sourceLo = addressLo;

                stateName = currentStateName;
                countryName = currentCountryName;
                changeFrom = true;

                    Intent intent = new Intent();
                    intent.putExtra("sourcelat", sourceLa);
                    intent.putExtra("sourcelng", sourceLo);
                    intent.putExtra("souceaddress", sourceAddress);
                    intent.putExtra("stateName", stateName);
                    intent.putExtra("countryName", countryName);
                    intent.putExtra("changePickUp", changeFrom);
                    setResult(RESULT_OK, intent);
                    finish();

            }
        }


    /**
     * Current time in the default time zone as 24-hour text, for example "14:05:09"; here it is
     * used only in a log line.
     */
    public String getTimeNow() {
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        DateFormat date = new SimpleDateFormat("HH:mm:ss");

        String localTime = date.format(currentLocalTime);
        return localTime;
    }

    /**
     * Called from the Timer thread with the text the user typed; the response replaces the
     * suggestions in listAddress and listAddressDetail.
     */
    void getListPlaceApi(String searchText) {


        // getLocationbyAddress also stores its request here, so a new autocomplete call cancels a
        // geocode that is still running.
        if (currentWebTask != null) {
            currentWebTask.cancel(true);
            currentWebTask = null;
        }

        String countryCode = generalFunc.retrieveValue("COUNTRY_CODE");
        String googleServerKey = mContext.getResources().getString(R.string.google_api_get_address_from_location_serverApi);

        // The key read from the string resource is passed through retrieveLangLBl under this
        // label, and the returned value is what goes into the URL.
        googleServerKey = generalFunc.retrieveLangLBl(googleServerKey, "LBL_GOOGLE_ANDROID_SERVER_KEY_HIE_USER");


        // Results are limited to the stored COUNTRY_CODE and biased toward the starting pickup
        // point (la, lo) within 100 m. The language comes from the stored map language code. The
        // typed text is URL-encoded, so "&", "#" and "+" in it stay part of the input.
        String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + Uri.encode(searchText) + "&components=country:" + countryCode + "&" + "location=" + la + "," + lo + "&radius=100&key=" + googleServerKey + "&language=" + generalFunc.retrieveValue(CommonUtilities.GOOGLE_MAP_LANGUAGE_CODE_KEY);
        // Uri.encode has already turned spaces in the input into %20; this replace covers spaces
        // in the other parts, such as the stored codes or the key.
        url = url.replace(" ", "%20");


        ExecuteWebServerUrl executeWebServerUrl = new ExecuteWebServerUrl(mContext, url, true);
        Log.i(TAG, "getListPlaceApi111");
        currentWebTask = executeWebServerUrl;
        executeWebServerUrl.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                Log.i(TAG, "getListPlaceApi11122222: ");
                // Only an "OK" status with at least one prediction replaces the lists. Any other
                // status, or an empty array, leaves the earlier suggestions on screen.
                if (generalFunc.getJsonValue("status", responseString).equals("OK")) {
                    JSONArray predictions = generalFunc.getJsonArray("predictions", responseString);
                    if (predictions.length() > 0) {
                        listAddressDetail.clear();
                        listAddress.clear();

                        for (int i = 0; i < predictions.length(); i++) {
                            JSONObject prediction = generalFunc.getJsonObject(predictions, i);
                            try {


                                // The full description goes to listAddressDetail and the shorter
                                // structured main_text to listAddress, both at the same index.
                                listAddressDetail.add(prediction.getString("description"));
                                JSONObject structuredFormatting = prediction.getJSONObject("structured_formatting");

                                listAddress.add(structuredFormatting.getString("main_text"));
                                // The adapter is told after each added item, so the last call
                                // covers the whole refilled list.
                                mAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }


            }
        });
        executeWebServerUrl.execute();


    }


    /**
     * Geocodes the chosen text and fills whichever box has focus with its coordinates, state and
     * country. It returns RESULT_OK once both ends are known, or at once for the single pickup
     * box.
     */
    public void getLocationbyAddress(String address) {
        // One-element arrays let the anonymous listener below assign values to these locals.
        final String[] foundStateName = {""};
        final String[] foundCountryName = {""};
        final Double[] doubleLatitude = {Double.valueOf(0.0)};
        final Double[] doubleLongitude = {Double.valueOf(0.0)};
        String googleServerKey = mContext.getResources().getString(R.string.google_api_get_address_from_location_serverApi);

        googleServerKey = generalFunc.retrieveLangLBl(googleServerKey, "LBL_GOOGLE_ANDROID_SERVER_KEY_HIE_USER");

        // The address is encoded with Uri.encode, so commas and other symbols in it stay part of
        // the query.
        String url = "https://maps.googleapis.com/maps/api/geocode/json?address=" + Uri.encode(address) + "&ka" + "&sensor=false&key=" + googleServerKey;

        url = url.replace(" ", "%20");
        ExecuteWebServerUrl executeWebServerUrl = new ExecuteWebServerUrl(mContext, url, true);
        // Stored as currentWebTask, so a later autocomplete call cancels this lookup if it is
        // still in flight.
        currentWebTask = executeWebServerUrl;
        executeWebServerUrl.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // A non-OK status or an empty results array changes nothing and leaves the screen
                // open.
                if (generalFunc.getJsonValue("status", responseString).equals("OK")) {


                    JSONArray results = generalFunc.getJsonArray("results", responseString);
                    if (results.length() > 0) {
                        // Only the first, best-matching result is used for coordinates, state and
                        // country.
                        JSONObject firstResult = generalFunc.getJsonObject(results, 0);
                        JSONArray jsonResultarray_addressComponent = generalFunc.getJsonArray("address_components", firstResult.toString());

                        // Only the first type of each address component is checked. A component
                        // with types ["administrative_area_level_1", "political"] gives the state,
                        // while one whose first type is "political" is skipped even if "country"
                        // comes later.
                        for (int i = 0; i < jsonResultarray_addressComponent.length(); i++) {
                            JSONObject addressResultObject = null;
                            try {
                                addressResultObject = jsonResultarray_addressComponent.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONArray jsonResultarray_type = generalFunc.getJsonArray("types", addressResultObject.toString());
                            try {
                                String type = jsonResultarray_type.get(0).toString();

                                if (type.equals("administrative_area_level_1")) {
                                    foundStateName[0] = addressResultObject.getString("long_name");
                                }
                                if (type.equals("country")) {
                                    foundCountryName[0] = addressResultObject.getString("long_name");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // As in addressClick, the box that currently has focus decides whether
                        // this result is the pickup or the destination.
                        if (searchFromBox.hasFocus()) {

                            searchFromBox.setText(address);
                            sourceAddress = address;
                            // Coordinates are read by chaining getJsonValue through geometry, then
                            // location, then lat or lng, and kept as text such as "10.77".
                            sourceLa = generalFunc.getJsonValue("lat", generalFunc.getJsonValue("location", generalFunc.getJsonValue("geometry", firstResult.toString())));
                            sourceLo = generalFunc.getJsonValue("lng", generalFunc.getJsonValue("location", generalFunc.getJsonValue("geometry", firstResult.toString())));
                            stateName = foundStateName[0];
                            countryName = foundCountryName[0];
                            changeFrom = true;

                            // Both ends are returned only when Utils.checkText accepts the
                            // destination box and destination coordinates are known; otherwise the
                            // screen waits for a destination.
                            if (Utils.checkText(searchToBox)) {
                                if (desLo == null || desLa == null) {

                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("deslat", desLa);
                                    intent.putExtra("deslng", desLo);
                                    intent.putExtra("desaddress", desAddress);
                                    intent.putExtra("sourcelat", sourceLa);
                                    intent.putExtra("sourcelng", sourceLo);
                                    intent.putExtra("souceaddress", sourceAddress);
                                    intent.putExtra("stateName", stateName);
                                    intent.putExtra("countryName", countryName);
                                    intent.putExtra("changePickUp", changeFrom);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }

                            }

                        } else if (searchToBox.hasFocus()) {
                            // State and country are not changed here, so they keep whatever the
                            // pickup choice set.
                            desAddress = address;



                            desLa = generalFunc.getJsonValue("lat", generalFunc.getJsonValue("location", generalFunc.getJsonValue("geometry", firstResult.toString())));
                            desLo = generalFunc.getJsonValue("lng", generalFunc.getJsonValue("location", generalFunc.getJsonValue("geometry", firstResult.toString())));
                            // Returns both ends only when Utils.checkText accepts the pickup box
                            // and source coordinates exist.
                            if (Utils.checkText(searchFromBox)) {
                                if (sourceLo == null || sourceLa == null) {

                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("deslat", desLa);
                                    intent.putExtra("deslng", desLo);
                                    intent.putExtra("desaddress", desAddress);
                                    intent.putExtra("sourcelat", sourceLa);
                                    intent.putExtra("sourcelng", sourceLo);
                                    intent.putExtra("souceaddress", sourceAddress);
                                    intent.putExtra("changePickUp", changeFrom);
                                    intent.putExtra("stateName", stateName);
                                    intent.putExtra("countryName", countryName);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }

                            }
                        } else if (searchFromBox1.hasFocus()) {
                            // Single-field mode (onlyFrom == 1) fills the pickup and returns right
                            // away with only the pickup keys, as addressClick does.
                            sourceAddress = address;
                            searchPlace = false;
                            searchFromBox1.setText(address);
                            sourceLa = generalFunc.getJsonValue("lat", generalFunc.getJsonValue("location", generalFunc.getJsonValue("geometry", firstResult.toString())));
                            sourceLo = generalFunc.getJsonValue("lng", generalFunc.getJsonValue("location", generalFunc.getJsonValue("geometry", firstResult.toString())));
                            stateName = foundStateName[0];
                            countryName = foundCountryName[0];
                            changeFrom = true;

                            Intent intent = new Intent();
                            intent.putExtra("sourcelat", sourceLa);
                            intent.putExtra("sourcelng", sourceLo);
                            intent.putExtra("souceaddress", sourceAddress);
                            intent.putExtra("stateName", stateName);
                            intent.putExtra("countryName", countryName);
                            intent.putExtra("changePickUp", changeFrom);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                    }
                }            }
        });
        // The request runs as a web task, and its listener fills the fields when the response
        // arrives.
        executeWebServerUrl.execute();


    }


    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen leaves the foreground.
        Utils.hideKeyboard(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Handler() is created on the main thread in onResume, so the toggle runs on that thread
        // 200 ms after the screen resumes.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            }
        }, 200);
    }

    /**
     * Returns this activity as a Context; initViews uses it for string lookups.
     */
    public Context getActContext() {
        return SearchActivity.this;
    }

}
