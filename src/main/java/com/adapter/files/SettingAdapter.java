package com.adapter.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrilio.lite.R;
import com.view.MTextView;
import com.zenvitor.files.GeneralFunctions;

import java.util.ArrayList;

/**
 * Setting rows {title, code}.
 */
public class SettingAdapter extends BaseAdapter {
    ArrayList<String[]> list_item;
    Context mContext;
    GeneralFunctions generalFunc;

    public SettingAdapter(ArrayList<String[]> list_item, Context mContext, GeneralFunctions generalFunc) {
        this.list_item = list_item;
        this.mContext = mContext;
        this.generalFunc = generalFunc;
    }

    @Override
    public int getCount() {
        return list_item.size();
    }

    @Override
    public Object getItem(int position) {
        return list_item.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_list_item, parent, false);
        }
        ((MTextView) convertView).setText(list_item.get(position)[0]);
        return convertView;
    }
}
