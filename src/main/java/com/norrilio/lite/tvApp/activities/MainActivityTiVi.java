/*
 * Turns the radio screen into a TV screen. It retitles the screen and shows the video surface. It
 * asks the server for TV channels instead of stations, and points each player the radio code
 * creates at that surface.
 */
package com.norrilio.lite.tvApp.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.norrilio.lite.R;
import com.norrilio.lite.radioApp.activities.MainActivityRadio;
import com.view.MTextView;

// TV sub-app: as the radio, with the server's channels (type getTvChannels) and their picture.
public class MainActivityTiVi extends MainActivityRadio {
    SurfaceView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MTextView) findViewById(R.id.titleTxt)).setText(R.string.tv_title);
        // Looked up after super.onCreate has run; onPlayerCreated draws players onto this view's
        // surface holder.
        videoView = findViewById(R.id.videoView);
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String stationsType() {
        return "getTvChannels";
    }

    @Override
    protected void onPlayerCreated(MediaPlayer player) {
        // Sends the player's video frames to the surface shown in onCreate.
        player.setDisplay(videoView.getHolder());
    }
}
