/*
 * Fills the navigation drawer's ListView with one row per String[] entry, showing an icon and a
 * title. Row views are recycled, and the list is read live on each call.
 */
package com.adapter.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrilio.lite.R;
import com.view.MTextView;
import com.zenvitor.files.GeneralFunctions;

import java.util.ArrayList;

/**
 * Menu rows {icon drawable id as text, title, code}.
 */
public class DrawerAdapter extends BaseAdapter {
    /**
     * Held by reference rather than copied, so changes to the caller's list show on the next
     * refresh; SettingAdapter reads it too.
     */
    ArrayList<String[]> list_item;
    Context mContext;
    GeneralFunctions generalFunc;

    public DrawerAdapter(ArrayList<String[]> list_item, Context mContext, GeneralFunctions generalFunc) {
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
        // A recycled row is reused as is; only a new row is inflated, with attachToRoot false so
        // the ListView adds it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.drawer_list_item, parent, false);
        }
        // item[0] must be a decimal integer string, because it is passed through Integer.parseInt
        // as a drawable resource id; anything else throws NumberFormatException while the row is
        // drawn.
        String[] item = list_item.get(position);
        ((ImageView) convertView.findViewById(R.id.menuIcon)).setImageResource(Integer.parseInt(item[0]));
        ((MTextView) convertView.findViewById(R.id.menuTitleTxt)).setText(item[1]);
        return convertView;
    }
}
