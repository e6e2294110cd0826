/*
 * Returns one centered text view built in code without a layout, showing the
 * Please_add_info_complete string; nothing in it reacts to input.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrilio.lite.R;
import com.view.MTextView;

// Shown in place of the map while the driver's account is inactive.
public class InactiveFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MTextView textView = new MTextView(getActivity());
        textView.setText(R.string.Please_add_info_complete);
        textView.setGravity(Gravity.CENTER);
        // Padding is 48 raw pixels on each side, so it looks smaller on denser screens.
        textView.setPadding(48, 48, 48, 48);
        return textView;
    }
}
