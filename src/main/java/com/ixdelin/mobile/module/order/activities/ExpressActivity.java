/*
 * Shows shipment tracking for a courier type and tracking number passed as intent extras. onCreate
 * reads the extras, fills the header views from them, shows the progress bar and starts the query.
 * The callback hides the bar and then either fills the list with the returned entries and sets the
 * state text, or shows a server error toast.
 */
package com.ixdelin.mobile.module.order.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.adapters.ExpressAdapter;
import com.ixdelin.mobile.module.order.api.ExpressClient;
import com.ixdelin.mobile.module.order.models.ExpressInfo;

/**
 * express
 *
 */
public class ExpressActivity extends OrderBaseActivity {
    private RecyclerView expressList;
    private String expressType;
    private String expressId;
    private TextView statusText;
    private TextView vendorText;
    private TextView expressNoText;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    /**
     * Application context, used by the list adapter and the error toast.
     */
    private Context appContext;

    /**
     * Maps the numeric state to a label: 0 to 4 each have a string, and any other value leaves the
     * status text as the layout set it.
     */
    private void showState(ExpressInfo expressInfo) {
        switch (expressInfo.getState()) {
            case 0:
                statusText.setText(R.string.activity_express_state_prcess);
                break;
            case 1:
                statusText.setText(R.string.activity_express_state_ship);
                break;
            case 2:
                statusText.setText(R.string.activity_express_state_issue);
                break;
            case 3:
                statusText.setText(R.string.activity_express_state_delived);
                break;
            case 4:
                statusText.setText(R.string.activity_express_state_return);
                break;

        }
    }

    /**
     * Queries tracking for the given type and number; the adapter is created only on success, so
     * on error the list stays empty.
     */
    private void fetchExpress(String expressType, String expressId) {
        ExpressClient.getInstance().queryExpress(expressType, expressId, new ExpressClient.ExpressCallback<ExpressInfo>() {
            @Override
            public void onSuccess(ExpressInfo expressInfo) {
                progressBar.setVisibility(View.GONE);
                ToastUtils.log("fetch express success" + expressInfo.getCom() + "  " + expressInfo.getState());
                ExpressAdapter adapter = new ExpressAdapter(expressInfo.getData(), appContext);
                expressList.setAdapter(adapter);
                showState(expressInfo);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.log("fetch express onFail");
                progressBar.setVisibility(View.GONE);
                ToastUtils.showToast(appContext, R.string.server_error);
            }
        });
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.activity_express_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        statusText = (TextView) findViewById(R.id.express_status_info);
        vendorText = (TextView) findViewById(R.id.express_vendor);
        expressNoText = (TextView) findViewById(R.id.express_no);
        expressNoText.setText(String.format(getString(R.string.activity_express_no), expressId));
        vendorText.setText(String.format(getString(R.string.activity_express_vendor), expressType));
        expressList = (RecyclerView) findViewById(R.id.express_recyclerview);
        expressList.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off for this list, and with fixed size off the list may
        // change size as entries arrive.
        expressList.setNestedScrollingEnabled(false);
        expressList.setHasFixedSize(false);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morder_activity_express);
        appContext = getApplicationContext();
        // The extras must be read before initViews, which formats them into the header texts.
        expressType = getIntent().getStringExtra("type");
        expressId = getIntent().getStringExtra("id");

        initViews();
        progressBar.setVisibility(View.VISIBLE);
        fetchExpress(expressType, expressId);
    }
}
