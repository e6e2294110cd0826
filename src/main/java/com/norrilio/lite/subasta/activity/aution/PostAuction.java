/*
 * Form for putting an item up for auction. onCreate loads the categories into the spinner, and the
 * post button runs postAuction. postAuction sends the form as strings with the user's id, shows a
 * progress dialog until the reply, and on success opens the new auction in the owner's view.
 */
package com.norrilio.lite.subasta.activity.aution;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;

import com.norrilio.lite.R;
import com.norrilio.lite.databinding.ActivityPostAuctionBinding;
import com.norrilio.lite.subasta.adapter.CategoryAdapter;
import com.norrilio.lite.subasta.https.HttpsRequest;
import com.norrilio.lite.subasta.interfaces.Reply;
import com.norrilio.lite.subasta.model.CategoryDTO;
import com.norrilio.lite.subasta.preferences.SharedPrefrence;
import com.norrilio.lite.subasta.utils.ProjectUtils;

import org.json.JSONObject;

import java.util.HashMap;

// Puts an item up for auction: category, title, description, starting price and hours open.
public class PostAuction extends AppCompatActivity {
    static final String TAG = "PostAuction";
    ActivityPostAuctionBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_post_auction);
        new HttpsRequest("getAllCategory", this).stringGet(TAG, new Reply(this) {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                if (flag) {
                    // The spinner holds CategoryDTO objects; ArrayAdapter labels each row with its
                    // toString.
                    binding.spCategory.setAdapter(new ArrayAdapter<>(PostAuction.this, android.R.layout.simple_spinner_dropdown_item, CategoryAdapter.rows(response)));
                }
            }
        });
        binding.btnPost.setOnClickListener(v -> postAuction());
    }

    void postAuction() {
        // Null when nothing is selected, for example before the categories arrive or when the list
        // is empty; cat_id is then sent as "".
        CategoryDTO category = (CategoryDTO) binding.spCategory.getSelectedItem();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_pub_id", SharedPrefrence.getInstance(this).getParentUser("user_dto").getUser_pub_id());
        params.put("cat_id", category == null ? "" : category.getCat_id());
        params.put("title", binding.etTitle.getText().toString().trim());
        params.put("description", binding.etDescription.getText().toString().trim());
        // Price and hours are sent as the typed text, with no number check here, so empty or
        // non-numeric values reach the server unchanged.
        params.put("start_price", binding.etPrice.getText().toString().trim());
        params.put("endsInHours", binding.etHours.getText().toString().trim());
        ProjectUtils.showProgressDialog(this, false, getString(R.string.market_post));
        new HttpsRequest("postAuction", params, this).stringPost(TAG, new Reply(this) {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                // The dialog is dismissed before either outcome is handled, so it never stays up
                // after a reply.
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    // The new auction's id comes from the reply's data object, and ViewMyAunction
                    // shows it as the seller's own.
                    startActivity(new Intent(PostAuction.this, ViewMyAunction.class)
                            .putExtra("pro_pub_id", response.optJSONObject("data").optString("pro_pub_id")));
                    // Closing the form keeps Back from returning to a posting that is already
                    // done.
                    finish();
                } else {
                    ProjectUtils.showToast(PostAuction.this, msg);
                }
            }

            @Override
            public void error(String error, String responseInString) {
                // The error path also has to dismiss the dialog before Reply's own error handling
                // runs.
                ProjectUtils.pauseProgressDialog();
                super.error(error, responseInString);
            }
        });
    }
}
