/*
 * Reuses DrawerAdapter's list, count and item lookup, but draws each row as a single text view.
 */
package com.adapter.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrilio.lite.R;
import com.view.MTextView;
import com.zenvitor.files.GeneralFunctions;

import java.util.ArrayList;

/**
 * Setting rows {title, code}: the drawer's list, shown as plain titles.
 */
public class SettingAdapter extends DrawerAdapter {

    public SettingAdapter(ArrayList<String[]> list_item, Context mContext, GeneralFunctions generalFunc) {
        super(list_item, mContext, generalFunc);
    }

    /**
     * The inflated root of setting_list_item is cast straight to MTextView, so that layout's root
     * must be an MTextView; the row shows element 0 of its array.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_list_item, parent, false);
        }
        ((MTextView) convertView).setText(list_item.get(position)[0]);
        return convertView;
    }
}
