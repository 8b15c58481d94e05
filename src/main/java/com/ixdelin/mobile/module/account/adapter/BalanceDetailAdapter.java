/*
 * Adapts a list of balance history entries to a ListView, one row per entry with a title, a time
 * and a signed amount. Rows are recycled, and a holder kept in each row's tag avoids repeated view
 * lookups. Each entry's use-type code picks the row's title, its "+" or "-" sign and the amount
 * color. Amounts are held in hundredths and shown with two decimals.
 */
package com.ixdelin.mobile.module.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.BalanceDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BalanceDetailAdapter extends BaseAdapter {

    /**
     * Supplies the inflater, strings and colors for every row.
     */
    private Context context;
    private List<BalanceDetail> details;

    /**
     * Caches a row's three text views so recycled rows skip findViewById.
     */
    static class DetailViewHolder {
        TextView titleView;
        TextView timeView;
        TextView amountView;
    }

    public BalanceDetailAdapter(Context context, List<BalanceDetail> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder = null;
        // A null convertView means a new row, so a holder is built and stored as its tag.
        // Otherwise the tag stored earlier is read back.
        if (convertView == null) {
            holder = new DetailViewHolder();
            // Reuses the points-detail row layout; its event view shows the amount.
            convertView = LayoutInflater.from(context).inflate(R.layout.maccount_item_points_detail, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_point_detail_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_point_detail_time);
            holder.amountView = (TextView) convertView.findViewById(R.id.item_point_detail_event);
            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }

        BalanceDetail detail = details.get(position);
        // Unknown use types show an empty title with a "+" sign in the credit color, not the color
        // left from the recycled row.
        String title = "";
        String prefix = "+";
        holder.amountView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
        // Codes 01, 03, 05, 07, 08, 09, 10, 12 and 13 are credits with "+" and the highlight
        // color. Codes 02, 04 and 11 are debits with "-" and the normal font color. A null use
        // type would throw at this first equals.
        if (detail.getUseType().equals("01")) {
            prefix = "+";
            holder.amountView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_balance_detail_balance_in);
        } else if (detail.getUseType().equals("02")) {
            prefix = "-";
            holder.amountView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.activity_balance_detail_balance_out);
        } else if (detail.getUseType().equals("03")) {
            prefix = "+";
            holder.amountView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_balance_detail_integral_in);
        } else if (detail.getUseType().equals("04") || detail.getUseType().equals("11")) {
            prefix = "-";
            holder.amountView.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            title = context.getString(R.string.activity_balance_detail_purchase_out);
        } else if (detail.getUseType().equals("05")) {
            prefix = "+";
            holder.amountView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_balance_detail_refund);
        } else if (detail.getUseType().equals("07") || detail.getUseType().equals("12")) {
            prefix = "+";
            holder.amountView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_balance_detail_goods_return);
        } else if (detail.getUseType().equals("08")) {
            prefix = "+";
            holder.amountView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_balance_detail_change_return);
        } else if (detail.getUseType().equals("09")) {
            prefix = "+";
            holder.amountView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_balance_detail_repair_return);
        } else if (detail.getUseType().equals("10")) {
            prefix = "+";
            holder.amountView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_balance_detail_group_failed_return);
        } else if (detail.getUseType().equals("13")) {
            prefix = "+";
            holder.amountView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            title = context.getString(R.string.activity_balance_detail_user_cancel_order);
        }
        holder.titleView.setText(title);

        // A new formatter is made for each row, in the default locale and time zone; createdAt is
        // read as epoch milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.timeView.setText(format.format(new Date(detail.getCreatedAt())));
        // The amount is in hundredths: useBalance 12345 with type 02 shows "-123.45". The default
        // locale decides the decimal separator.
        holder.amountView.setText(prefix + String.format("%1$.2f", detail.getUseBalance() / 100.0));

        return convertView;
    }
}
