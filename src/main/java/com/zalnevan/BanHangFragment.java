/*
 * Builds a screen of two three-column grids over one shared list, plus an image slider.
 * onCreateView fills an eight-entry list, two labels then six empty strings, and hands the same
 * adapter instance to both grids. It then adds one slide per fixed image address, each with
 * center-crop, a white background and a progress bar, and sets accordion transitions with a
 * bottom-centre indicator. The slider's automatic cycling is tied to onStart and onStop.
 */
package com.zalnevan;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adapter.files.BanHangAdapter;
import com.bumptech.glide.request.RequestOptions;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.TextSliderView;
import com.norrilio.lite.R;

import java.util.ArrayList;

public class BanHangFragment extends Fragment {
    SliderLayout sliderLayout;
    RecyclerView rvTop,rvBottom;
    ArrayList<String> listBanHang;
    BanHangAdapter banHangAdapter;
    /**
     * Takes no arguments and sets nothing, so it matches calling the constructor.
     */
    public static BanHangFragment newInstance(){
        BanHangFragment banHangFragment=new BanHangFragment();
        return banHangFragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_banhang,container,false);
        rvTop=view.findViewById(R.id.rv_top);
        rvBottom=view.findViewById(R.id.rv_bottom);

        listBanHang=new ArrayList<String>();
        listBanHang.add("Nạp tiền điện thoại");
        listBanHang.add("Thẻ cào điện thoại");
        // Indices 2 through 7 add six empty entries; eight items in three columns give rows of 3,
        // 3 and 2.
        for(int i=2;i<8 ;i++){
            listBanHang.add("");
        }

        banHangAdapter=new BanHangAdapter(getContext(),listBanHang);
        rvTop.setAdapter(banHangAdapter);
        rvTop.setHasFixedSize(true);
        rvTop.setLayoutManager(new GridLayoutManager(getContext(),3));
        // Nested scrolling is off, so the grid does not scroll on its own.
        rvTop.setNestedScrollingEnabled(false);

        // The same adapter and list back both grids, so both show the same eight cells.
        rvBottom.setAdapter(banHangAdapter);
        rvBottom.setHasFixedSize(true);
        rvBottom.setLayoutManager(new GridLayoutManager(getContext(),3));
        rvBottom.setNestedScrollingEnabled(false);


        ArrayList<String> listUrlImage =new ArrayList<String>();
        sliderLayout=view.findViewById(R.id.slider);

        listUrlImage.add("https://www.revive-adserver.com/media/GitHub.jpg");
        listUrlImage.add("https://tctechcrunch2011.files.wordpress.com/2017/02/android-studio-logo.png");
        listUrlImage.add("http://static.tumblr.com/7650edd3fb8f7f2287d79a67b5fec211/3mg2skq/3bdn278j2/tumblr_static_idk_what.gif");
        listUrlImage.add("http://www.gstatic.com/webp/gallery/1.webp");
        listUrlImage.add("https://images.example/tmp/google-svg/image.svg");

        // One RequestOptions instance is shared by every slide.
        RequestOptions requestOptions=new RequestOptions();
        requestOptions.centerCrop();
        for(int i=0;i<listUrlImage.size();i++){
            TextSliderView textSliderView=new TextSliderView(getContext());
            textSliderView
                    .image(listUrlImage.get(i))
                    .setRequestOption(requestOptions)
                    .setBackgroundColor(Color.WHITE)
                    .setProgressBarVisible(true);
            sliderLayout.addSlider(textSliderView);
        }
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setDuration(4000);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // sliderLayout is assigned in onCreateView, which runs before onStart.
        sliderLayout.startAutoCycle();
    }

    @Override
    public void onStop() {
        // The slides stop cycling while the fragment is not shown; onStart starts them again.
        sliderLayout.stopAutoCycle();
        super.onStop();
    }
}
