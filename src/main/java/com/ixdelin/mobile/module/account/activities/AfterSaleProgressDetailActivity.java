/*
 * Shows one after-sale request in a single TextView built in code, with no layout file: the state
 * as the row shows it, then four lines of detail.
 */
package com.ixdelin.mobile.module.account.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.adapter.AfterSaleProgressAdapter;
import com.ixdelin.mobile.module.account.models.SaleServiceProgress;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.helpers.DateFormatter;

/**
 * One after-sale request, handed on by AfterSaleProgressAdapter as extra "service_progress": its
 * state, number, order, product and time.
 */
public class AfterSaleProgressDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, or the getters below fail.
        SaleServiceProgress progress = (SaleServiceProgress) getIntent().getSerializableExtra("service_progress");
        TextView detailView = new TextView(this);
        // the state first, as the request's row shows it
        AfterSaleProgressAdapter.showState(detailView, progress.getApplyProgress());
        // Appended below the state: the request number, the bill number, the product title, and
        // the creation time formatted as year-month-day hours:minutes:seconds.
        detailView.append("\n" + getString(R.string.ac_activity_after_sale_progress_apply_num, progress.getApplyNumber()) + "\n"
                + getString(R.string.ac_activity_my_order_no, progress.getBillNum()) + "\n"
                + progress.getProductInfo().getTitle() + "\n"
                + getString(R.string.ac_activity_after_sale_progress_apply_time, DateFormatter.format(progress.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
        // Set only after the text is complete, so the view is shown once already filled.
        setContentView(detailView);
    }
}
