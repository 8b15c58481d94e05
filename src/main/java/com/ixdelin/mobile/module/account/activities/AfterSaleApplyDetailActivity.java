/*
 * Fills a form with one ordered item and its order, both passed as intent extras, and sends an
 * after-sale request for that item. The submit click reads and trims the reason, stops with a
 * toast when it is empty, and otherwise calls OrderApi.applySaleService with the member's token
 * and the intent's order fields. On success the screen finishes; on failure it stays open with the
 * reason still entered, so submit can be pressed again.
 */
package com.ixdelin.mobile.module.account.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.api.ApiResponses;
import com.ixdelin.mobile.module.account.api.OrderApi;
import com.ixdelin.mobile.module.account.models.Item;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.helpers.AccountManager;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;

import okhttp3.ResponseBody;

/**
 * The after-sale form of one ordered item: the item and its order as AfterSaleApplyAdapter hands
 * them on, and the reason. Submit sends the signed-in member's request, then the form closes; an
 * empty reason is not sent.
 */
public class AfterSaleApplyDetailActivity extends BaseActivity {

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.ac_activity_after_sale_apply_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_after_sale_apply);
        initToolbar();
        // Final so the click handler can read the same extras again when it sends the request.
        final Intent intent = getIntent();
        // The "order_item" extra must be present. The summary fills seven format arguments in this
        // order: the item's title and count, then the extras order_bill_num, order_id,
        // order_status, pay_type and mall_id; a missing int extra shows as 0.
        final Item item = (Item) intent.getSerializableExtra("order_item");
        ((TextView) findViewById(R.id.after_sale_apply_detail)).setText(getString(R.string.ac_activity_after_sale_apply_detail, item.getTitle(), item.getCount(),
                intent.getStringExtra("order_bill_num"), intent.getIntExtra("order_id", 0), intent.getIntExtra("order_status", 0),
                intent.getIntExtra("pay_type", 0), intent.getStringExtra("mall_id")));
        findViewById(R.id.after_sale_apply_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a reason of only spaces counts as empty and is not sent.
                String reason = ((EditText) findViewById(R.id.after_sale_apply_reason)).getText().toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    ToastUtils.showToast(AfterSaleApplyDetailActivity.this, R.string.ac_activity_after_sale_apply_no_reason);
                    return;
                }
                // order_id travels as an int extra and OrderApi turns it into a string for the
                // request body; the product comes from the item, the pay type and mall from the
                // extras.
                OrderApi.getInstance().applySaleService(AccountManager.getInstance().getToken(AfterSaleApplyDetailActivity.this), intent.getIntExtra("order_id", 0),
                        item.getProductId(), intent.getIntExtra("pay_type", 0), intent.getStringExtra("mall_id"), reason, new ApiResponses.ResponseCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody response) {
                                finish();
                            }

                            @Override
                            public void onError(Throwable t) {
                                // The form stays open, so the member can submit again without
                                // retyping.
                                ToastUtils.showToast(AfterSaleApplyDetailActivity.this, R.string.server_error);
                            }
                        });
            }
        });
    }
}
