/*
 * Backs a list of modules with one inflated row per module, reusing rows the list hands back.
 */
package com.ixdelin.mobile.appmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.Module;
import com.kzt.pj.R;

import java.util.ArrayList;

/**
 * Rows of modules, each with its icon and title; a null list has no rows.
 */
public class ModuleListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Module> modules;

    public ModuleListAdapter(Context context, ArrayList<Module> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    public int getCount() {
        return modules == null ? 0 : modules.size();
    }

    @Override
    public Module getItem(int position) {
        // Not guarded against a null list; with null, getCount is 0, so the list never asks for an
        // item.
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when the list's order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled, so both the icon and the title are set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_module, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.module_icon)).setImageResource(getItem(position).getDrawableResID());
        ((TextView) convertView.findViewById(R.id.module_title)).setText(getItem(position).getTitle());
        return convertView;
    }
}
