/*
 * Builds a settings screen whose list holds three entries, each a pair of a display label and a
 * numeric code kept as a string. Tapping a row parses that code and opens StaticPageActivity with
 * a URL chosen by the device's language, along with a title. The back icon closes the screen, and
 * the logout area logs the user out and restarts the app. Ads are requested from the stored user
 * profile on creation. A language dialog records the chosen index in languageChoosed, which
 * changeLanguage later uses to look up a language code.
 */
package com.norrilio.lite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.adapter.files.SettingAdapter;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;
import com.utils.LanguageUtils;
import com.utils.Utils;
import com.view.MTextView;

import java.util.ArrayList;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    MTextView titleTxt;
    ImageView backImgView;

    GeneralFunctions generalFunc;

    ListView menuListView;
    MTextView versionLbl;
    SettingAdapter drawerAdapter;
    ArrayList<String[]> list_menu_items;
    RelativeLayout logoutarea;
    /**
     * A value of -1 means no language picked yet, so the dialog opens with nothing checked and
     * changeLanguage does nothing until the user selects an item.
     */
    int languageChoosed = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        generalFunc = new GeneralFunctions(getActContext());

        titleTxt = findViewById(R.id.titleTxt);
        backImgView = findViewById(R.id.backImgView);
        menuListView = findViewById(R.id.menuListView);
        versionLbl = findViewById(R.id.versionLbl);
        logoutarea = findViewById(R.id.logoutarea);
        setLabels();
        buildMenu();
        backImgView.setOnClickListener(new setOnClickList());
        logoutarea.setOnClickListener(new setOnClickList());

        // Ads are shown only when enabled for the user and the premium period has expired
        String userProfileJson = generalFunc.retrieveValue("User_Profile");
        // A missing SHOW_ADS value comes back as an empty string and skips the checks; otherwise
        // both flags must read "Yes" in any case, so SHOW_ADS=yes with ExpiredPremium=No shows no
        // ads.
        if (!GeneralFunctions.getJsonValue("SHOW_ADS", userProfileJson).equals("")) {
            if (GeneralFunctions.getJsonValue("SHOW_ADS", userProfileJson).equalsIgnoreCase("Yes")) {
                if (GeneralFunctions.getJsonValue("ExpiredPremium", userProfileJson).equalsIgnoreCase("Yes")) {
                    generalFunc.showGoogleAdMobAds(this, userProfileJson);
                }
            }
        }
    }

    public void setLabels() {

        titleTxt.setText(getActContext().getString(R.string.Setting));
        versionLbl.setText("Version " + Utils.getAppVersion());
    }

    /**
     * On the first call this creates the list and an adapter bound to it; later calls clear and
     * refill that same list, so the adapter keeps seeing the current items.
     */
    public void buildMenu() {
        if (list_menu_items == null) {
            list_menu_items = new ArrayList<>();
            drawerAdapter = new SettingAdapter(list_menu_items, getActContext(), generalFunc);
            menuListView.setAdapter(drawerAdapter);
            menuListView.setOnItemClickListener(this);
        } else {
            list_menu_items.clear();
        }
        list_menu_items.add(new String[]{getActContext().getString(R.string.Use_Policy), "24"});
        list_menu_items.add(new String[]{getActContext().getString(R.string.Privacy_Policy), "25"});
        list_menu_items.add(new String[]{getActContext().getString(R.string.About_Us), "4"});
        // Items are added after the adapter is attached, so it must be told to redraw.
        drawerAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {

        int i = v.getId();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes list_menu_items directly and the entry's second element picks
        // the page, so tapping the second row parses "25" and opens the privacy page.
        int data_pos = generalFunc.parseIntegerValue(0, list_menu_items.get(position)[1]);

        Bundle bn = new Bundle();

        drawerAdapter.notifyDataSetChanged();

        // A code that matches no case leaves the tap with no effect.
        switch (data_pos) {
            case 4:
                String aboutUrl;
                // Only the language code "vi" gets the localized path; every other locale falls
                // back to the English page.
                if (getActContext().getResources().getConfiguration().locale.getLanguage().equals("vi")) {
                    aboutUrl = "http://www.taxi-app.example/ve-chung-toi";
                } else {
                    aboutUrl = "http://www.taxi-app.example/about-us";
                }

                bn.putString("url", aboutUrl);
                bn.putString("title", getActContext().getString(R.string.About_Us));
                // All three page cases send the same three extras, with staticpage left empty.
                bn.putString("staticpage", "");
                (new StartActProcess(getActContext())).startActWithData(StaticPageActivity.class, bn);
                break;
            case 24:

                String usePolicyUrl;
                if (getActContext().getResources().getConfiguration().locale.getLanguage().equals("vi")) {
                    usePolicyUrl = "http://www.taxi-app.example/chinh-sach-su-dung";
                } else {
                    usePolicyUrl = "http://www.taxi-app.example/terms-conditions";
                }

                bn.putString("url", usePolicyUrl);
                bn.putString("title", getActContext().getString(R.string.Use_Policy));
                bn.putString("staticpage", "");
                (new StartActProcess(getActContext())).startActWithData(StaticPageActivity.class, bn);
                break;
            case 25:
                String privacyUrl;
                if (getActContext().getResources().getConfiguration().locale.getLanguage().equals("vi")) {
                    privacyUrl = "http://www.taxi-app.example/chinh-sach-bao-mat";
                } else {
                    privacyUrl = "http://www.taxi-app.example/privacy-policy";
                }

                bn.putString("url", privacyUrl);
                bn.putString("title", getActContext().getString(R.string.Privacy_Policy));
                bn.putString("staticpage", "");
                (new StartActProcess(getActContext())).startActWithData(StaticPageActivity.class, bn);
                break;
            case 26:
                displayChangeLanguage();
                break;
        }

    }

    /**
     * The dialog preselects the last recorded choice, or nothing while languageChoosed is -1.
     */
    private void displayChangeLanguage() {

        final String[] languageNames = getResources().getStringArray(R.array.language_names);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActContext(), R.style.DateTimeDialogTheme);
        alertDialog.setTitle(getActContext().getString(R.string.Change_language));
        alertDialog.setSingleChoiceItems(languageNames,
                languageChoosed, (dialog, which) -> languageChoosed = which);
        alertDialog.setPositiveButton(getActContext().getString(R.string.Ok), (dialog, which) -> changeLanguage());

        alertDialog.setNegativeButton(getActContext().getString(R.string.Cancel), null);
        alertDialog.create().show();
    }

    private void changeLanguage() {
        if (languageChoosed >= 0) {
            // language_codes must line up index by index with language_names, so picking the third
            // name applies the third code.
            final String[] languageCodes = getResources().getStringArray(R.array.language_codes);
            LanguageUtils.changeLanguage(getActContext(), languageCodes[languageChoosed]);
            // The OK result is set before the restart so that a caller waiting on this screen
            // receives it.
            setResult(RESULT_OK, new Intent());
            generalFunc.restartApp();
        }
    }

    public Context getActContext() {
        return this;
    }

    /**
     * A single listener serves both the back icon and the logout area and tells them apart by view
     * id.
     */
    public class setOnClickList implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.backImgView) {

                // The outer class's super is called because this code runs inside the inner
                // listener class.
                SettingActivity.super.onBackPressed();
            } else if (i == R.id.logoutarea) {
                // The user is logged out first and the app is restarted afterwards.
                generalFunc.logOutUser();
                generalFunc.restartApp();
            }

        }
    }

}
