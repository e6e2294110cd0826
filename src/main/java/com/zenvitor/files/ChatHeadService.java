/*
 * Each start command replaces any card already shown with a new one built from the JSON in the
 * Message extra and adds it to the window manager above other apps. Tapping the card opens
 * ContentActivity in a new task and stops the service, and onDestroy removes the card, so the card
 * goes away with the service.
 */
package com.zenvitor.files;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norrilio.lite.ContentActivity;
import com.norrilio.lite.R;
import com.view.MTextView;

// The new request ("Message", a CabRequestedDi push) shown over the lock screen; a tap opens the driver home.
public class ChatHeadService extends Service {

    WindowManager windowManager;
    View chatHead;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps at most one card on screen when several requests arrive.
        removeChatHead();
        // A null intent or a missing extra makes the JSON lookups return '', so the card shows
        // with empty fields.
        String message = intent == null ? "" : intent.getStringExtra("Message");
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        chatHead = LayoutInflater.from(this).inflate(R.layout.item_ride_list, null);
        chatHead.setBackgroundColor(Color.WHITE);
        ((MTextView) chatHead.findViewById(R.id.dateTxt)).setText(GeneralFunctions.getJsonValue("vName", message));
        ((MTextView) chatHead.findViewById(R.id.sourceTxt)).setText(GeneralFunctions.getJsonValue("tSourceAddress", message));
        ((MTextView) chatHead.findViewById(R.id.destTxt)).setText(GeneralFunctions.getJsonValue("tDestinationAddress", message));
        ((MTextView) chatHead.findViewById(R.id.fareTxt)).setText(GeneralFunctions.getJsonValue("fFare", message) + " " + GeneralFunctions.getJsonValue("vSymbol", message));
        chatHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatHeadService.this, ContentActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                stopSelf();
            }
        });
        // From Android O only TYPE_APPLICATION_OVERLAY is allowed for such windows; the flags let
        // the card wake the screen and show over the lock screen, and adding it needs the overlay
        // permission that canDrawOverlayViews checks.
        windowManager.addView(chatHead, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT));
        // Not restarted by the system after being killed, so no stale card comes back.
        return START_NOT_STICKY;
    }

    void removeChatHead() {
        if (chatHead != null) {
            windowManager.removeView(chatHead);
            chatHead = null;
        }
    }

    @Override
    public void onDestroy() {
        removeChatHead();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
