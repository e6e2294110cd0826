/*
 * Fetches a station list from the server, shows each station's name in a ListView, and streams the
 * tapped one. onCreate wires the views, then getStations fills the stations field and the list
 * adapter from the reply. play and stopPlaying share the single mediaPlayer field: each play
 * releases the previous player before building a new one, and onDestroy releases whatever is left.
 */
package com.norrilio.lite.radioApp.activities;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilio.lite.R;
import com.utils.CommonUtilities;
import com.view.MTextView;
import com.zenvitor.files.ExecuteWebServerUrl;
import com.zenvitor.files.GeneralFunctions;

import java.util.ArrayList;
import java.util.HashMap;

// Radio sub-app: the server's stations (message [{vName, vStreamUrl}]); the one tapped plays with MediaPlayer.
public class MainActivityRadio extends AppCompatActivity {
    GeneralFunctions generalFunc;
    MediaPlayer mediaPlayer;
    MTextView playingTxt;
    /**
     * Replaced wholesale when the reply arrives; until then it is empty, so the list shows no rows
     * to tap.
     */
    ArrayList<HashMap<String, String>> stations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_list);
        generalFunc = new GeneralFunctions(getActContext());
        ((MTextView) findViewById(R.id.titleTxt)).setText(R.string.radio_title);
        findViewById(R.id.backImgView).setOnClickListener(v -> onBackPressed());
        playingTxt = findViewById(R.id.playingTxt);
        ListView stationList = findViewById(R.id.stationList);
        // The position indexes stations directly, which works because the SimpleAdapter shows that
        // same list in the same order.
        stationList.setOnItemClickListener((parent, view, position, id) -> play(stations.get(position)));
        getStations(stationList);
    }

    /**
     * The request type sent to the server; being protected, a subclass can override it to fetch
     * another list through the same flow.
     */
    protected String stationsType() {
        return "getRadioStations";
    }

    public void getStations(final ListView stationList) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", stationsType());
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(getActContext(), parameters);
        exeWebServer.setLoaderConfig(getActContext(), true, generalFunc);
        exeWebServer.setDataResponseListener(responseString -> {
            // A null or empty reply is treated as a failed request and gets the generic error.
            if (responseString == null || responseString.equals("")) {
                generalFunc.showError();
            } else if (GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                // The message array is read as a list of string maps, each expected to hold vName
                // and vStreamUrl.
                stations = new Gson().fromJson(generalFunc.getJsonArray(CommonUtilities.message_str, responseString).toString(),
                        new TypeToken<ArrayList<HashMap<String, String>>>() {
                        }.getType());
                // Shows only each map's vName, in the platform's one-line text row.
                stationList.setAdapter(new SimpleAdapter(getActContext(), stations, android.R.layout.simple_list_item_1,
                        new String[]{"vName"}, new int[]{android.R.id.text1}));
            } else {
                generalFunc.showGeneralMessage("", generalFunc.retrieveLangLBl("", generalFunc.getJsonValue(CommonUtilities.message_str, responseString)));
            }
        });
        exeWebServer.execute();
    }

    public void play(HashMap<String, String> station) {
        // Releases any current player first, so at most one stream plays at a time.
        stopPlaying();
        mediaPlayer = new MediaPlayer();
        onPlayerCreated(mediaPlayer);
        try {
            mediaPlayer.setDataSource(station.get("vStreamUrl"));
            // Playback starts only when preparation finishes; prepareAsync returns at once instead
            // of blocking the UI thread while the stream connects.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.prepareAsync();
            playingTxt.setText(getString(R.string.now_playing, station.get("vName")));
        } catch (Exception e) {
            stopPlaying();
            generalFunc.showError();
        }
    }

    // The TV sub-app shows the picture.
    protected void onPlayerCreated(MediaPlayer player) {
    }

    /**
     * Does nothing to the player when none exists, and always blanks the now-playing label.
     */
    void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingTxt.setText("");
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the activity goes away, so the stream does not keep playing.
        stopPlaying();
        super.onDestroy();
    }

    public Context getActContext() {
        return this;
    }
}
