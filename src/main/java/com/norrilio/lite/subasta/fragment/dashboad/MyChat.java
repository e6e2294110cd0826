/*
 * Lists the signed-in user's chats and narrows them by typed text. onCreateView posts the stored
 * user id to getChatList. On a status-1 reply it builds a two-line adapter of each row's name and
 * message through Notification.twoLines; any other status toasts the server's message. The search
 * field stays hidden until the icon is tapped, and every text change runs through the adapter's
 * filter. checkOnSearch and hideSearch let the host see whether the bar is open and close it.
 */
package com.norrilio.lite.subasta.fragment.dashboad;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.norrilio.lite.R;
import com.norrilio.lite.databinding.FragmentMyChatBinding;
import com.norrilio.lite.subasta.https.HttpsRequest;
import com.norrilio.lite.subasta.interfaces.Reply;
import com.norrilio.lite.subasta.preferences.SharedPrefrence;
import com.norrilio.lite.subasta.utils.ProjectUtils;

import org.json.JSONObject;

import java.util.HashMap;

// The user's auction-market chats; the search icon opens a bar that filters them.
public class MyChat extends Fragment {
    static final String TAG = "MyChat";
    FragmentMyChatBinding binding;
    /**
     * Null until the chat list arrives, which is why the text watcher checks it: anything typed
     * before the reply filters nothing.
     */
    SimpleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_chat, container, false);
        // The icon only shows the bar; it is closed through hideSearch.
        binding.ivSearch.setOnClickListener(v -> binding.etSearch.setVisibility(View.VISIBLE));
        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapter != null) {
                    // SimpleAdapter's filter keeps rows in which a word of a shown field starts
                    // with the typed text, ignoring case; empty text brings back every row.
                    adapter.getFilter().filter(s);
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("user_pub_id", SharedPrefrence.getInstance(getActivity()).getParentUser("user_dto").getUser_pub_id());
        new HttpsRequest("getChatList", params, getActivity()).stringPost(TAG, new Reply(getActivity()) {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                if (flag) {
                    // Kept in the field so that later text changes filter this list.
                    adapter = Notification.twoLines(getActivity(), response, "name", "message");
                    binding.lvChat.setAdapter(adapter);
                } else {
                    ProjectUtils.showToast(getActivity(), msg);
                }
            }
        });
        return binding.getRoot();
    }

    /**
     * False before the view exists, so it can be called at any point in the fragment's life; true
     * while the search bar is open.
     */
    public boolean checkOnSearch() {
        return binding != null && binding.etSearch.getVisibility() == View.VISIBLE;
    }

    // Closes the search bar; clear also drops the typed text, showing every chat again.
    public void hideSearch(boolean clear) {
        // Unlike checkOnSearch, this does not test binding, so it needs the view to have been
        // created.
        binding.etSearch.setVisibility(View.GONE);
        if (clear) {
            binding.etSearch.setText("");
        }
    }
}
