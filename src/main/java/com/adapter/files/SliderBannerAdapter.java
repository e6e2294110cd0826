/*
 * Backs a ViewPager of banner images, one full-bleed ImageView per URL, built in instantiateItem
 * and removed in destroyItem. The list is read live, so its size sets the page count.
 */
package com.adapter.files;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One page per banner image URL.
 */
public class SliderBannerAdapter extends PagerAdapter {
    FragmentActivity activity;
    ArrayList<String> listBanners;

    public SliderBannerAdapter(FragmentActivity activity, ArrayList<String> listBanners) {
        this.activity = activity;
        this.listBanners = listBanners;
    }

    @Override
    public int getCount() {
        return listBanners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a page matches its view
        // by identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide loads the URL into the view later, so a page can show empty until its image
        // arrives; the request follows the activity's lifecycle.
        Glide.with(activity).load(listBanners.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the ImageView returned by instantiateItem, so removing it detaches exactly
        // that page.
        container.removeView((View) object);
    }
}
