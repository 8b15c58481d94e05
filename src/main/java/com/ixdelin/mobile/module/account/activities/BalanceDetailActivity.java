/*
 * Loads the member's balance entries once per creation and shows them in a ListView through
 * BalanceDetailAdapter; a failed load only shows a toast.
 */
package com.ixdelin.mobile.module.account.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.ixdelin.mobile.module.account.R;
import com.ixdelin.mobile.module.account.adapter.BalanceDetailAdapter;
import com.ixdelin.mobile.module.account.api.ApiResponses;
import com.ixdelin.mobile.module.account.api.BalanceApi;
import com.ixdelin.mobile.module.account.models.BalanceDetail;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.helpers.AccountManager;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;

/**
 * The member's balance history, newest first.
 */
public class BalanceDetailActivity extends BaseActivity {

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_balance_detail_title);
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
        setContentView(R.layout.maccount_activity_balance_detail);
        initToolbar();
        // Final so the callback can set the adapter when the reply arrives.
        final ListView listView = (ListView) findViewById(R.id.balance_detail_list);
        // Requested once in onCreate, with no retry or reload; the token names the member.
        BalanceApi.getInstance().getBalanceDetails(AccountManager.getInstance().getToken(this), new ApiResponses.ResponseCallback<MaxResponse<BalanceDetail>>() {
            @Override
            public void onSuccess(MaxResponse<BalanceDetail> response) {
                // The adapter is set only on success, so until then, or after a failure, the list
                // has no adapter and stays empty.
                listView.setAdapter(new BalanceDetailAdapter(BalanceDetailActivity.this, response.getResults()));
            }

            @Override
            public void onError(Throwable t) {
                // The list stays empty; leaving and reopening the screen asks again.
                ToastUtils.showToast(BalanceDetailActivity.this, R.string.server_error);
            }
        });
    }
}
