/*
 * Builds and immediately shows a passenger detail popup from a trip map of string fields, filling
 * in name, rating, labels and photo, and wiring the call, message and close taps. The constructor
 * stores the context, map and helper, then calls show, so creating the object displays the dialog.
 * The map keys read are PRating, PName, PassengerId, PPicName, PPhone and iTripId. The close
 * listener reads alertDialog when it is tapped, and that field is assigned only at the end of
 * show.
 */
package com.zenvitor.files;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.norrilio.lite.MesDetailActivity;
import com.norrilio.lite.R;
import com.squareup.picasso.Picasso;
import com.view.MTextView;
import com.view.SelectableRoundedImageView;
import com.view.simpleratingbar.SimpleRatingBar;

import java.util.HashMap;

public class OpenPassengerDetailDialog {
    Context mContext;
    HashMap<String, String> data_trip;
    GeneralFunctions generalFunc;
    AlertDialog alertDialog;

    /**
     * Because show runs here, callers need no separate call; calling show again builds and
     * displays another dialog and overwrites the stored reference.
     */
    public OpenPassengerDetailDialog(Context mContext, HashMap<String, String> data_trip, GeneralFunctions generalFunc) {
        this.mContext = mContext;
        this.data_trip = data_trip;
        this.generalFunc = generalFunc;
        show();

    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.design_passenger_detail_dialog, null);
        builder.setView(dialogView);

        MTextView rateTxt = dialogView.findViewById(R.id.rateTxt);
        // The same PRating string feeds both this text, after RTL number conversion, and the star
        // bar below.
        rateTxt.setText(generalFunc.convertNumberWithRTL(data_trip.get("PRating")));
        MTextView nameTxt = dialogView.findViewById(R.id.nameTxt);
        nameTxt.setText(data_trip.get("PName"));

        MTextView passengerDTxt = dialogView.findViewById(R.id.passengerDTxt);
        passengerDTxt.setText(generalFunc.retrieveLangLBl("Passenger Detail", "LBL_PASSENGER_DETAIL"));

        MTextView callTxt = dialogView.findViewById(R.id.callTxt);
        callTxt.setText(generalFunc.retrieveLangLBl("", "LBL_CALL_TXT"));

        MTextView msgTxt = dialogView.findViewById(R.id.msgTxt);
        msgTxt.setText(generalFunc.retrieveLangLBl("", "LBL_MESSAGE_TXT"));

        SimpleRatingBar ratingbar = dialogView.findViewById(R.id.ratingBar);
        ratingbar.setRating(generalFunc.parseFloatValue(0.0F, data_trip.get("PRating")));

        String Photo_Gallery_folder = "https://app.example/webimages/upload/Passenger/";
        // For PassengerId 12 and PPicName a.jpg the address ends in Passenger/12/a.jpg; the
        // default user icon is shown while loading and if the load fails.
        String image_url = Photo_Gallery_folder + data_trip.get("PassengerId") + "/" + data_trip.get("PPicName");
        Picasso.with(mContext).load(image_url).placeholder(R.mipmap.ic_no_pic_user)
                .error(R.mipmap.ic_no_pic_user).into(((SelectableRoundedImageView) dialogView.findViewById(R.id.passengerImgView)));

        dialogView.findViewById(R.id.callArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Failures while building or starting the dial intent are caught so the tap does
                // nothing rather than crash.
                try {
                    String phoneNo = data_trip.get("PPhone");
                    // Prepend the leading "0" when the number lacks it
                    if (!phoneNo.substring(0, 1).equals("0")) {
                        phoneNo = "0" + phoneNo;
                    }

                    // ACTION_DIAL opens the dialer with the number filled in instead of placing
                    // the call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + phoneNo));
                    mContext.startActivity(callIntent);
                } catch (Exception e) {

                }
            }
        });
        dialogView.findViewById(R.id.msgArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(mContext, MesDetailActivity.class);

                    // The chat screen receives the passenger id under the key idb, along with the
                    // name and trip id.
                    intent.putExtra("idb", data_trip.get("PassengerId"));
                    intent.putExtra("vName", data_trip.get("PName"));
                    intent.putExtra("tripId", data_trip.get("iTripId"));
                    mContext.startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        dialogView.findViewById(R.id.closeImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // alertDialog is set only after the listeners are attached, so the check guards
                // any read before that assignment.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        this.alertDialog = builder.create();
        // RTL forcing is applied to the created dialog before it is shown.
        if (generalFunc.isRTLmode()) {
            generalFunc.forceRTLIfSupported(alertDialog);
        }
        this.alertDialog.show();
    }

}
