/*
 * Loads the signed-in user's notifications from the getNotification endpoint and shows each row's
 * title and body in a two-line list. On a status-1 reply, twoLines turns the reply's data array
 * into a SimpleAdapter; any other status toasts the server's message. twoLines is package-visible
 * and also used by the chat list, so both screens read their rows the same way.
 */
package com.norrilio.lite.subasta.fragment.dashboad;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilio.lite.R;
import com.norrilio.lite.databinding.FragmentNotificationBinding;
import com.norrilio.lite.subasta.https.HttpsRequest;
import com.norrilio.lite.subasta.interfaces.Reply;
import com.norrilio.lite.subasta.preferences.SharedPrefrence;
import com.norrilio.lite.subasta.utils.ProjectUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The user's auction-market notifications.
public class Notification extends Fragment {
    static final String TAG = "Notification";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final because the reply callback, which runs later on the main thread, sets the adapter
        // on it.
        final FragmentNotificationBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_notification, container, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_pub_id", SharedPrefrence.getInstance(getActivity()).getParentUser("user_dto").getUser_pub_id());
        new HttpsRequest("getNotification", params, getActivity()).stringPost(TAG, new Reply(getActivity()) {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                if (flag) {
                    binding.lvNotification.setAdapter(twoLines(getActivity(), response, "title", "body"));
                } else {
                    ProjectUtils.showToast(getActivity(), msg);
                }
            }
        });
        return binding.getRoot();
    }

    // A list of a reply's "data" rows, two of their fields a row.
    static SimpleAdapter twoLines(Context context, JSONObject response, String line1, String line2) {
        // Requires data to be a JSON array of objects whose values Gson can read as strings. Each
        // element becomes one map from field name to value.
        List<Map<String, String>> rows = new Gson().fromJson(response.optJSONArray("data").toString(), new TypeToken<List<Map<String, String>>>() {
        }.getType());
        // simple_list_item_2 puts line1's value in text1 and line2's value below it in text2; with
        // "title" and "body" a row shows its title above its body.
        return new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2, new String[]{line1, line2},
                new int[]{android.R.id.text1, android.R.id.text2});
    }
}
