/*
 * Shows address suggestions from two parallel string lists supplied by the caller. listAddress
 * gives each row's main text, and listAddressDetail at the same index gives its detail text. The
 * Context passed in must implement PlaceAutoCompleteInterface. Tapping a row passes the detail
 * list and the row's index back to that host.
 */
package com.adapter.files;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.model.LatLngBounds;
import com.norrilio.lite.R;
import com.view.MTextView;

import java.util.ArrayList;

public class PlaceAutocompleteAdapter extends RecyclerView.Adapter<PlaceAutocompleteAdapter.PlaceViewHolder> {

    private static final String TAG = "PlaceAutocompleteAdapter";
    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);
    ArrayList<PlaceAutocomplete> mResultList;
    Context mContext;
    ArrayList<String> listAddress;
    ArrayList<String> listAddressDetail;
    private int layout;
    private LatLngBounds mBounds;
    private AutocompleteFilter mPlaceFilter;
    PlaceAutoCompleteInterface mListener;

    public PlaceAutocompleteAdapter(Context context, int resource, LatLngBounds bounds,
                                    AutocompleteFilter filter, ArrayList<String> listAddress, ArrayList<String> listAddressDetail) {
        mContext = context;
        layout = resource;
        mBounds = bounds;
        mPlaceFilter = filter;
        this.listAddress = listAddress;
        this.listAddressDetail = listAddressDetail;
        // This cast throws ClassCastException unless the context implements
        // PlaceAutoCompleteInterface, so the adapter must be created from a host that does.
        mListener = (PlaceAutoCompleteInterface) mContext;
    }

    /**
     * Checks for null before clearing, so it can be called before any results exist.
     */
    public void clearList() {
        if (mResultList != null && mResultList.size() > 0) {
            mResultList.clear();
        }
    }

    public void setBounds(LatLngBounds bounds) {
        mBounds = bounds;
    }

    @NonNull
    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates the layout id given to the constructor, which must contain the predictedRow,
        // address and mainAddress views.
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(layout, viewGroup, false);
        return new PlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaceAutocompleteAdapter.PlaceViewHolder placeViewHolder, int position) {
        // listAddressDetail is read at the same position, so it must be at least as long as
        // listAddress.
        if (listAddress != null && listAddress.size() > 0) {
            placeViewHolder.mAddress.setText(listAddressDetail.get(position));
            placeViewHolder.mMainAddress.setText(listAddress.get(position));

            placeViewHolder.mParentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the whole detail list with the index; for example, position 2 lets
                    // the host read listAddressDetail.get(2).
                    mListener.onPlaceClick(listAddressDetail, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows listAddress alone, and a null list gives zero rows.
        if (listAddress != null) {
            return listAddress.size();

        }
        return 0;
    }

    /**
     * Caches the row container and the two text views for one suggestion row.
     */
    public class PlaceViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mParentLayout;
        public MTextView mAddress;
        public MTextView mMainAddress;

        public PlaceViewHolder(View v) {
            super(v);
            mParentLayout = v.findViewById(R.id.predictedRow);
            mAddress = v.findViewById(R.id.address);
            mMainAddress = v.findViewById(R.id.mainAddress);
        }
    }

    public interface PlaceAutoCompleteInterface {
        public void onPlaceClick(ArrayList<String> detail,int position);
    }

    /**
     * Holds one autocomplete prediction: its place id, full description and primary text.
     */
    public class PlaceAutocomplete {

        public CharSequence placeId;
        public CharSequence description;
        public CharSequence primaryText;

        PlaceAutocomplete(CharSequence placeId, CharSequence description, CharSequence primaryText) {
            this.placeId = placeId;
            this.description = description;
            this.primaryText = primaryText;
        }

        @Override
        public String toString() {
            // Returns the description, so the object can be shown directly wherever a string is
            // expected.
            return description.toString();
        }
    }
}
