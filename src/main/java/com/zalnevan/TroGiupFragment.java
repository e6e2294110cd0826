/*
 * Builds the passenger account screen from the profile JSON held in the fragment arguments.
 * onCreateView fills the header (name, photo, referral code, app version) and wires the share,
 * driver-switch, logout, back and profile taps. It then calls buildMenu, whose rows carry a
 * numeric id that onItemClick maps to an action. Choosing a language is a two-step flow: the
 * dialog records the index in languageChoosed, and changeLanguage applies it only when OK is
 * pressed. A banner ad is added when the profile's SHOW_ADS flag says so.
 */
package com.zalnevan;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.adapter.files.DrawerAdapter;
import com.freshchat.consumer.sdk.Freshchat;
import com.zenvitor.files.GeneralFunctions;
import com.zenvitor.files.StartActProcess;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.norrilio.lite.ContentPassengerActivity;
import com.norrilio.lite.HelpActivity;
import com.norrilio.lite.InviteFriendsActivity;
import com.norrilio.lite.KhuyenMaiActivity;
import com.norrilio.lite.MyProfileActivity;
import com.norrilio.lite.NotiActivity;
import com.norrilio.lite.R;
import com.norrilio.lite.SettingActivity;
import com.utils.LanguageUtils;
import com.utils.Utils;
import com.view.MTextView;

import java.util.ArrayList;

/**
 * The host activity must be a ContentPassengerActivity: the cast in onCreateView throws otherwise,
 * and the back, favourites, history and chat actions all go through it.
 */
public class TroGiupFragment extends Fragment implements AdapterView.OnItemClickListener {
    public GeneralFunctions generalFunc;
    ListView menuListView;
    DrawerAdapter drawerAdapter;
    ArrayList<String[]> list_menu_items;
    ImageView backImg;
    ContentPassengerActivity contentActivity;
    String userProfileJson;

    String TAG = "TroGiupFragment";
    RelativeLayout logoutarea;
    MTextView inviteFriendTxt;
    LinearLayout switchToDriverArea;
    LinearLayout myProfileArea;
    MTextView titleTxt;
    MTextView invitecodeTxt;
    LinearLayout adsLayout;
    MTextView  versionTxt;
/**
 * Index into the language arrays; -1 means nothing picked yet. It is passed as the checked item to
 * the dialog, so -1 shows no row checked, and reopening the dialog pre-checks the last tapped row
 * while this fragment instance lives.
 */
int languageChoosed=-1;

    /**
     * Every profile lookup in this fragment (referral code, ids, name, SHOW_ADS) reads this JSON
     * string. It is kept in the arguments, which a fragment the system recreates gets back.
     */
    public static TroGiupFragment newInstance(String userProfileJson) {
        TroGiupFragment fragment = new TroGiupFragment();
        Bundle args = new Bundle();
        args.putString("UserProfileJson", userProfileJson);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trogiup, container, false);
        // Relies on the fragment having been made through newInstance; without arguments
        // getArguments returns null and this line throws.
        userProfileJson = getArguments().getString("UserProfileJson");
        contentActivity = (ContentPassengerActivity) getActivity();
        generalFunc = new GeneralFunctions(getContext());

        menuListView = view.findViewById(R.id.menuListView);
        logoutarea = view.findViewById(R.id.logoutarea);
        myProfileArea = view.findViewById(R.id.myProfileArea);
        backImg = view.findViewById(R.id.backImgView);
        switchToDriverArea = view.findViewById(R.id.switchToDriverArea);
        inviteFriendTxt = view.findViewById(R.id.inviteFriendTxt);
        adsLayout = view.findViewById(R.id.adsLayout);
        versionTxt = view.findViewById(R.id.versionTxt);
        invitecodeTxt = view.findViewById(R.id.invitecodeTxt);
        titleTxt = view.findViewById(R.id.titleTxt);
        titleTxt.setText(getContext().getString(R.string.Account));

        inviteFriendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, generalFunc.retrieveLangLBl("", "LBL_INVITE_FRIEND_TXT"));

                // The text joins two label lookups and the trimmed referral code, e.g.
                // "<SHARE_CONTENT>. <MY_REFERAL_CODE> : AB12".
                String shareContent = generalFunc.retrieveLangLBl("", "SHARE_CONTENT") + ". " + generalFunc.retrieveLangLBl("", "MY_REFERAL_CODE") + " : " + (generalFunc.getJsonValue("vRefCode", userProfileJson)).trim();
                intent.putExtra(Intent.EXTRA_TEXT, shareContent);
                startActivity(Intent.createChooser(intent, "Share using"));

            }
        });
        switchToDriverArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The app type and the driver id are stored before restartApp, so the restarted
                // app picks them up.
                generalFunc.changeApptype("Driver");
                generalFunc.storeUserData(generalFunc.getJsonValue("iDriverId", userProfileJson));
                generalFunc.restartApp();

            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentActivity.backToHomeClick();
            }
        });
        logoutarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tap stores the passenger's own iUserId and sets the app type to Passenger,
                // then restarts; nothing else is cleared here.
                String userId = generalFunc.getJsonValue("iUserId", userProfileJson);
                generalFunc.storeUserData(userId);
                generalFunc.changeApptype("Passenger");

                generalFunc.restartApp();

            }
        });
        versionTxt.setText("V" + Utils.getAppVersion());
        invitecodeTxt.setText((generalFunc.getJsonValue("vRefCode", userProfileJson)).trim());

        // Must run after menuListView has been looked up above, since buildMenu sets its adapter
        // and height.
        buildMenu();

        generalFunc.checkProfileImage(view.findViewById(R.id.userImgView), userProfileJson, "vImage");

        MTextView userNameTxt = view.findViewById(R.id.userNameTxt);
        userNameTxt.setText(generalFunc.getJsonValue("vName", userProfileJson) + " " + generalFunc.getJsonValue("vLastName", userProfileJson));

        myProfileArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenuProfile();
            }
        });
        // The banner is added only when SHOW_ADS equals "Yes" in any letter case; any other value
        // leaves adsLayout empty. A failure while creating or loading the banner is caught, and
        // the screen shows without it.
        if (!generalFunc.getJsonValue("SHOW_ADS", userProfileJson).equals("") && generalFunc.getJsonValue("SHOW_ADS", userProfileJson).equalsIgnoreCase("Yes")) {
            String adId = getString(R.string.ad_id_banner_product);
            // Banner ad
            try {
                AdView adView = new AdView(getActivity());
                adView.setAdUnitId(adId);
                adView.setAdSize(AdSize.BANNER);
                adsLayout.addView(adView);

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception e) {

            }

        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Each row is a String array of {drawable id as text, label, action id}. The adapter is bound
     * to the empty list first and the rows are added afterwards, so notifyDataSetChanged is needed
     * before the adapter reports the new count.
     */
    public void buildMenu() {
        Log.i(TAG, "buildMenu: ");
        list_menu_items = new ArrayList<>();
        drawerAdapter = new DrawerAdapter(list_menu_items, getContext(), generalFunc);
        menuListView.setAdapter(drawerAdapter);
        menuListView.setOnItemClickListener(this);
        // The third field is parsed in onItemClick to choose the action, so a row's position does
        // not matter but its id must match a case there.
        list_menu_items.add(new String[]{"" + R.drawable.ic_ve_cua_toi, getContext().getString(R.string.nav_my_auctions), "28"});

        list_menu_items.add(new String[]{"" + R.drawable.notification, getContext().getString(R.string.Notification), "20"});
        list_menu_items.add(new String[]{"" + R.drawable.ic_chuyen_di_cua_ban, getContext().getString(R.string.Your_Trip), "14"});
        list_menu_items.add(new String[]{"" + R.drawable.ic_diem_tich_luy, getContext().getString(R.string.Accumulated_points), "22"});
        list_menu_items.add(new String[]{"" + R.drawable.hotline_icon, getContext().getString(R.string.Contact), "5"});
        list_menu_items.add(new String[]{"" + R.drawable.ic_ngon_ngu, getContext().getString(R.string.Change_language), "26"});
        list_menu_items.add(new String[]{"" + R.drawable.ic_cai_dat, getContext().getString(R.string.Setting), "23"});

        drawerAdapter.notifyDataSetChanged();
        // The height is set in pixels from dp: with 7 rows at density 3.0, 46 * 7 * 3 = 966, and
        // the added 0.5 makes the int cast round to the nearest pixel.
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Each row is 46dp high
        menuListView.getLayoutParams().height = (int) ((46 * drawerAdapter.getCount() * scale) + 0.5f);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 0 is passed as the default for parseIntegerValue; the switch has no case 0, so a row
        // whose id yields 0 does nothing.
        int posId = generalFunc.parseIntegerValue(0, list_menu_items.get(position)[2]);
        Bundle bn = new Bundle();
        // The same bundle is handed to every activity started with data below, so each gets the
        // profile JSON.
        bn.putString("UserProfileJson", userProfileJson);
        drawerAdapter.notifyDataSetChanged();

        switch (posId) {
            case 20:
                new StartActProcess(getContext()).startAct(NotiActivity.class);

                break;
            case 28:
                contentActivity.goFavouriteFragment();
                break;

            case 5:
                Freshchat.showConversations(contentActivity.getActContext());
                break;
            case 14:
                contentActivity.goHistoryFragment();
                break;
            case 6:
                new StartActProcess(getContext()).startAct(HelpActivity.class);

                break;
            case 22:
                // Only the points screen gets isrestart, set to false.
                bn.putBoolean("isrestart", false);
                new StartActProcess(getContext()).startActWithData(KhuyenMaiActivity.class, bn);
                break;
            case 23:
                new StartActProcess(getContext()).startActWithData(SettingActivity.class, bn);
                break;

            case 8:
                new StartActProcess(getContext()).startActWithData(InviteFriendsActivity.class, bn);

                break;

            case 26:
                displayChangeLanguage();

                break;
        }


    }

    /**
     * A tap only records the index, and only OK applies it. Cancel leaves languageChoosed at the
     * last tapped index, so the next dialog shows that row checked.
     */
    private void displayChangeLanguage() {
        String[] languageNames = getResources().getStringArray(R.array.language_names);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.DateTimeDialogTheme);
        builder.setTitle(getContext().getString(R.string.Change_language));

        builder.setSingleChoiceItems(languageNames, languageChoosed, (dialog, which) -> languageChoosed = which);

        builder.setPositiveButton(getContext().getString(R.string.Ok), (dialog, which) -> {
            changeLanguage();
        });

        builder.setNegativeButton(getContext().getString(R.string.Cancel), null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * languageChoosed indexes language_codes with the index taken from language_names, so both
     * arrays must list the languages in the same order and have the same length.
     */
    private void changeLanguage() {

        if(languageChoosed<0){
            return;
        }
        String[] languageCodes = getResources().getStringArray(R.array.language_codes);
        LanguageUtils.changeLanguage(getContext(), languageCodes[languageChoosed]);
        generalFunc.restartApp();
    }

    public void openMenuProfile() {
        Bundle bn = new Bundle();
        bn.putString("UserProfileJson", userProfileJson);
        bn.putBoolean("isEdit", true);
        // Opens the profile screen in edit mode with request code 127, passing the profile JSON.
        new StartActProcess(getContext()).startActForResult(MyProfileActivity.class, bn, 127);
    }
}
