package com.ixdelin.mobile.module.account.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.models.Item;
import com.ixdelin.mobile.module.common.activities.BaseActivity;

/**
 * The after-sale request of one ordered item: shows the item and its order as
 * AfterSaleApplyAdapter hands them on.
 */
public class AfterSaleApplyDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Item item = (Item) intent.getSerializableExtra("order_item");
        TextView detailView = new TextView(this);
        detailView.setText(getString(R.string.ac_activity_after_sale_apply_detail, item.getTitle(), item.getCount(),
                intent.getStringExtra("order_bill_num"), intent.getIntExtra("order_id", 0), intent.getIntExtra("order_status", 0),
                intent.getIntExtra("pay_type", 0), intent.getStringExtra("mall_id")));
        setContentView(detailView);
    }
}
