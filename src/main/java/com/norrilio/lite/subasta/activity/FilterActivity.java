/*
 * Search screen for the market. Categories load into a horizontal list, and every auction loads
 * once into the all field. filter then rebuilds the result list from all on each keystroke, and
 * once more when the auctions arrive. Searching happens only on the device: typing makes no
 * further requests.
 */
package com.norrilio.lite.subasta.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;

import com.norrilio.lite.R;
import com.norrilio.lite.databinding.ActivityFilterBinding;
import com.norrilio.lite.subasta.adapter.AutionAllAdapter;
import com.norrilio.lite.subasta.adapter.CategoryAdapter;
import com.norrilio.lite.subasta.https.HttpsRequest;
import com.norrilio.lite.subasta.interfaces.Reply;
import com.norrilio.lite.subasta.model.AutionAllDTO;
import com.norrilio.lite.subasta.preferences.SharedPrefrence;
import com.norrilio.lite.subasta.utils.ProjectUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

// Market search: the categories (a tap opens one) and the auctions whose title or description holds the typed text.
public class FilterActivity extends AppCompatActivity {
    static final String TAG = "FilterActivity";
    ActivityFilterBinding binding;
    /**
     * The full auction list from the server; filter reads it but never changes it.
     */
    ArrayList<Object> all = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_filter);
        binding.rvCategory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.rvResult.setLayoutManager(new LinearLayoutManager(this));
        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-runs the search after every edit, so results track the text as it is typed.
                filter();
            }
        });

        // A failed category request is ignored, leaving the category row empty.
        new HttpsRequest("getAllCategory", this).stringGet(TAG, new Reply(this) {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                if (flag) {
                    binding.rvCategory.setAdapter(new CategoryAdapter(FilterActivity.this, CategoryAdapter.rows(response)));
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("user_pub_id", SharedPrefrence.getInstance(this).getParentUser("user_dto").getUser_pub_id());
        new HttpsRequest("getAllAuctions", params, this).stringPost(TAG, new Reply(this) {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                if (flag) {
                    // Replaces the list and then filters, so text typed before the reply arrived
                    // is applied at once.
                    all = AutionAllAdapter.rows(response);
                    filter();
                } else {
                    ProjectUtils.showToast(FilterActivity.this, msg);
                }
            }
        });
    }

    void filter() {
        // An empty box gives "", and every string contains "", so all auctions are shown.
        String text = binding.etSearch.getText().toString().trim().toLowerCase();
        ArrayList<Object> found = new ArrayList<>();
        for (Object row : all) {
            AutionAllDTO dto = (AutionAllDTO) row;
            // Matching ignores case across title and description. For example, "Bike" becomes
            // "bike" and matches the title "Red bike" with any description.
            if ((dto.getTitle() + " " + dto.getDescription()).toLowerCase().contains(text)) {
                found.add(row);
            }
        }
        // A new adapter is set on every pass instead of updating the old one.
        binding.rvResult.setAdapter(new AutionAllAdapter(this, found));
    }
}
