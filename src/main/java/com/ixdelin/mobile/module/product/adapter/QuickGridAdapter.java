/*
 * One adapter per page over a shared list of quick entries, each shown as a TextView with the
 * entry's name. The page number fixes the offset into that list.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.Quick;

import java.util.ArrayList;

/**
 * The quick entries of one page: page p shows entries p * 8 to p * 8 + 7.
 */
public class QuickGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Quick> quicks;
    private int page;

    public QuickGridAdapter(Context context, ArrayList<Quick> quicks, int page) {
        this.context = context;
        this.quicks = quicks;
        this.page = page;
    }

    @Override
    public int getCount() {
        // The page must start inside the list, that is page * 8 < size. With 19 entries, page 2
        // gives min(8, 19 - 16) = 3 and page 0 gives 8.
        return Math.min(8, quicks.size() - page * 8);
    }

    @Override
    public Object getItem(int position) {
        return quicks.get(page * 8 + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position within the page, not within the whole list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_quick, parent, false);
        }
        ((TextView) convertView).setText(quicks.get(page * 8 + position).getQuickName());
        return convertView;
    }
}
