/*
 * Shows a chat conversation, one row per MesDetailModel, with sent and received messages in
 * different layouts. getItemViewType compares each message's sender id with the current member id
 * from GeneralFunctions, and onCreateViewHolder inflates item_mes_1 for type 0 and item_mes_2 for
 * anything else. For a "photo" message the bind step hides the text, builds image rows with
 * createModelImage and shows them through a nested RscvMesImgAdapter, whose taps are forwarded to
 * OnMessengerClick. Other messages show their content as text. Every bind ends by calling
 * onBindSuccess, so setOnBindSuccess must be called before the list is first bound.
 */
package com.adapter.files;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvitor.files.GeneralFunctions;
import com.model.ImgModel;
import com.model.MesDetailModel;
import com.norrilio.lite.MesDetailActivity;
import com.norrilio.lite.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RscvMesDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    MesDetailActivity activity;
    ArrayList<MesDetailModel> arrayList;
    OnBindSuccess onBindSuccess;
    String avata;
    OnMessengerClick onMessengerClick;
    GeneralFunctions generalFunctions;
    private static final String TAG = "RscvMesDetail";

    /**
     * The activity serves as both context and activity, and the GeneralFunctions built from it
     * supplies the app type and member id that getItemViewType uses.
     */
    public RscvMesDetailAdapter(ArrayList<MesDetailModel> arrayList, MesDetailActivity mesDetailActivity) {
        this.context = mesDetailActivity;
        this.activity = mesDetailActivity;
        this.arrayList = arrayList;
        generalFunctions = new GeneralFunctions(context);
    }

    public void setOnMessengerClick(OnMessengerClick onMessengerClick) {
        this.onMessengerClick = onMessengerClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: " + viewType);
        if (viewType == 0) {
            return new ViewHolderMes1(LayoutInflater.from(context).inflate(R.layout.item_mes_1, parent, false));
        }
        return new ViewHolderMes2(LayoutInflater.from(context).inflate(R.layout.item_mes_2, parent, false));

    }

    public void setOnBindSuccess(OnBindSuccess onBindSuccess) {
        this.onBindSuccess = onBindSuccess;
    }

    // Groups the image URLs into rows of up to three images each
    private ArrayList<ImgModel> createModelImage(ArrayList<String> mResults) {
        // A null list yields no rows.
        if (mResults == null) {
            return new ArrayList<>();
        }
        ArrayList<ImgModel> arrayList = new ArrayList<>();
        ImgModel imgModel = null;
        int count = 0;
        Log.d("MODELIMG", "onActivityResult: " + mResults);

        for (int i = 0; i < mResults.size(); i++) {
            // A new row model starts at every third URL; each model also receives the whole input
            // list through setmResults.
            if (count == 0) {
                imgModel = new ImgModel();
                imgModel.setmResults(mResults);
            }
            Log.d("MODELIMG", "onActivityResult: " + imgModel.toString());
            imgModel.getUrl()[count] = mResults.get(i);
            count++;
            // On the last URL a partial row is closed with a type that encodes how many slots it
            // filled: 2 gives type 3 and 1 gives type 5. Four URLs give a full row of three, added
            // at count 3 with whatever type ImgModel starts with, and then a row holding only the
            // fourth URL with type 5.
            if (i == mResults.size() - 1) {
                if (count == 2) {
                    imgModel.setType(3);
                    arrayList.add(imgModel);
                }
                if (count == 1) {
                    imgModel.setType(5);
                    arrayList.add(imgModel);
                }
            }
            if (count == 3) {
                arrayList.add(imgModel);

                count = 0;
            }
        }
        return arrayList;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MesDetailModel mesDetailModel = arrayList.get(position);
        if (holder instanceof ViewHolderMes1)
        {
            ViewHolderMes1 viewHolderMes1 = (ViewHolderMes1) holder;

            Log.d(TAG, "onBindViewHolder: MES1       " + position + "         " + mesDetailModel.getType());
            if (mesDetailModel.getType().equals("photo")) {
                viewHolderMes1.tvData.setVisibility(View.GONE);
                viewHolderMes1.rscvImg.setVisibility(View.VISIBLE);
                Log.d(TAG, "onBindViewHolder: IMG" + position);

                ArrayList<String> url1 = new ArrayList<>();
                // Only the message's single content string is passed, so createModelImage makes
                // one row of type 5 and the nested adapter falls back to item_img_1.
                url1.add(arrayList.get(position).getContent());
                RscvMesImgAdapter adapter1 = new RscvMesImgAdapter(createModelImage(url1), context);
                adapter1.setOnImageClick(new RscvMesImgAdapter.OnImageClick() {
                    @Override
                    public void onImgclick(int position_row, int position_col) {

                        Log.d(TAG, "onImgclick: " + position_row + "  " + position_col + " " + position);
                        // The message is read again at tap time using the position captured at
                        // bind. With one row, position_row is 0, so a tap on the first image sends
                        // index 0*3 + 1 - 1 = 0.
                        MesDetailModel mesDetailModel1 = arrayList.get(position);
                        ArrayList<String> url1 = new ArrayList<>();
                        url1.add(mesDetailModel1.getContent());
                        // Turns the 1-based column into a flat 0-based index. Row 1, column 2
                        // gives 1*3 + 2 - 1 = 4. setOnMessengerClick must be called before a photo
                        // is tapped.
                        onMessengerClick.OnItemClick(position_row * 3 + position_col - 1, url1);
                    }
                });
                // A new layout manager and adapter are set on every bind, replacing whatever the
                // recycled holder showed before.
                viewHolderMes1.rscvImg.setLayoutManager(new LinearLayoutManager(context));
                viewHolderMes1.rscvImg.setNestedScrollingEnabled(true);
                viewHolderMes1.rscvImg.setAdapter(adapter1);
                viewHolderMes1.rscvImg.smoothScrollToPosition(adapter1.getItemCount());
            } else {
                viewHolderMes1.tvData.setText(mesDetailModel.getContent());
                viewHolderMes1.tvData.setVisibility(View.VISIBLE);
                viewHolderMes1.rscvImg.setVisibility(View.GONE);
                Log.d("IMG", "onBindViewHolder: text" + position);
            }
        }
        if (holder instanceof ViewHolderMes2)
        {

            Log.d(TAG, "onBindViewHolder: MES2" + mesDetailModel.getType());
            ViewHolderMes2 viewHolderMes2 = (ViewHolderMes2) holder;
            viewHolderMes2.tvData.setText(mesDetailModel.getContent());
            if (mesDetailModel.getType().equals("photo")) {
                viewHolderMes2.tvData.setVisibility(View.GONE);
                viewHolderMes2.rscvImg.setVisibility(View.VISIBLE);


                ArrayList<String> url2 = new ArrayList<>();
                url2.add(arrayList.get(position).getContent());
                RscvMesImgAdapter adapter = new RscvMesImgAdapter(createModelImage(url2), context);
                adapter.setOnImageClick(new RscvMesImgAdapter.OnImageClick() {
                    @Override
                    public void onImgclick(int position_row, int position_col) {

                        Log.d(TAG, "onImgclick: " + position_row + "  " + position_col + " " + position);
                        MesDetailModel model = arrayList.get(position);
                        ArrayList<String> url = new ArrayList<>();
                        url.add(model.getContent());
                        onMessengerClick.OnItemClick(position_row * 3 + position_col - 1, url);
                    }
                });
                viewHolderMes2.rscvImg.setLayoutManager(new LinearLayoutManager(context));
                viewHolderMes2.rscvImg.setNestedScrollingEnabled(true);
                viewHolderMes2.rscvImg.setAdapter(adapter);
                viewHolderMes2.rscvImg.smoothScrollToPosition(adapter.getItemCount());

            } else {
                viewHolderMes2.tvData.setText(mesDetailModel.getContent());
                viewHolderMes2.tvData.setVisibility(View.VISIBLE);
                viewHolderMes2.rscvImg.setVisibility(View.GONE);

            }

            // On received rows the avatar is hidden when the next message has the same type (photo
            // or not), so only the last of such a run shows it. For two text messages in a row,
            // the first hides the avatar and the second shows it. The last message always shows
            // it.
            if (position < arrayList.size() - 1) {
                if (mesDetailModel.getType().equals(arrayList.get(position + 1).getType())) {
                    viewHolderMes2.imgAvata.setVisibility(View.INVISIBLE);
                    Log.d(TAG, "onBindViewHolder: " + position);


                } else {
                    viewHolderMes2.imgAvata.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolderMes2.imgAvata.setVisibility(View.VISIBLE);
            }

            Log.d(TAG, "ABC: " + position);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Runs for both holder types after every bind; onBindSuccess must already be set or this
        // throws NullPointerException.
        onBindSuccess.onSuccess(position);

    }

    // 0 for messages sent by the current user, 1 for received ones
    @Override
    public int getItemViewType(int position) {

        // Driver ids are compared as stored, while other app types prefix the member id with
        // "passenger_". For member 42, the passenger app treats fromID "passenger_42" as its own
        // and returns type 0.
        if (generalFunctions.getAppType().equalsIgnoreCase("Driver")) {
            if (!arrayList.get(position).getFromID().equals(generalFunctions.getMemberId())) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (!arrayList.get(position).getFromID().equals("passenger" + "_" + generalFunctions.getMemberId())) {
                return 1;
            } else {
                return 0;
            }
        }


    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "getItemCount: " + arrayList.size());
        return arrayList == null ? 0 : arrayList.size();
    }

    public class ViewHolderMes1 extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_data)
        TextView tvData;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.rscv_img)
        RecyclerView rscvImg;

        /**
         * ButterKnife.bind fills the annotated fields through
         * RscvMesDetailAdapter$ViewHolderMes1_ViewBinding, so item_mes_1 must contain all three
         * ids.
         */
        public ViewHolderMes1(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class ViewHolderMes2 extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_data)
        TextView tvData;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.img_avata)
        CircleImageView imgAvata;
        @BindView(R.id.rscv_img)
        RecyclerView rscvImg;


        /**
         * Bound the same way through the ViewHolderMes2 binding, so item_mes_2 must contain all
         * four ids.
         */
        public ViewHolderMes2(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives a flat 0-based image index and the tapped message's list of image URLs, which in
     * this adapter always holds one entry.
     */
    public interface OnMessengerClick {
        void OnItemClick(int position, ArrayList<String> img_url);
    }
}
