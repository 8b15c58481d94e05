/*
 * Shows an order's id with a QR code and a barcode of it, keeping the screen on while open.
 * initViews reads the order_id extra and starts two background tasks, one per image. Each task
 * encodes the id off the main thread and sets its image when done. The shared imageLoaded flag
 * lets the progress bar hide only after both images are shown, whichever finishes first.
 */
package com.ixdelin.mobile.module.order.activities;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helpers.QrCodeHelper;
import com.ixdelin.mobile.module.order.R;

import java.lang.ref.WeakReference;

public class QrCodeActivity extends OrderBaseActivity {
    private ImageView qrCodeView;
    private ImageView lineCodeView;
    private TextView orderIdText;
    private String orderId;
    private ProgressBar progressBar;
    private View codeArea;
    private QrImageTask qrTask;
    private LineCodeTask lineTask;
    /**
     * Set by whichever code task finishes first, so the second one finds it set and hides the
     * progress bar. Both writes happen in onPostExecute on the main thread, so they cannot
     * interleave.
     */
    private boolean imageLoaded = false;

    private void initViews() {
        setupToolbar();
        orderId = getIntent().getStringExtra("order_id");
        orderIdText = (TextView) findViewById(R.id.vip_tel);
        orderIdText.setText(getString(R.string.ord_qrcode_order_id) + orderId);
        qrCodeView = (ImageView) findViewById(R.id.vip_qr_code_view);
        lineCodeView = (ImageView) findViewById(R.id.vip_line_code_view);
        progressBar = (ProgressBar) findViewById(R.id.vip_progress_bar);
        codeArea = findViewById(R.id.vip_code_area);
        progressBar.setVisibility(View.VISIBLE);
        if (codeArea.getVisibility() != View.VISIBLE)
            codeArea.setVisibility(View.VISIBLE);
        qrTask = new QrImageTask(this);
        // Passing a String[] to the raw execute call makes that array the params array itself, so
        // doInBackground can cast it back to String[].
        qrTask.execute(new String[]{orderId});

        lineTask = new LineCodeTask(this);
        lineTask.execute(new String[]{orderId});

    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.ord_qrcode_title);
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
        setContentView(R.layout.morder_activity_qrcode);

        // tell the os to keep the Activity's window from being turned off
        // while this Activity is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initViews();
    }

    /**
     * Encodes the order id as a 1000 by 1000 QR bitmap in the background. The activity is held
     * weakly so the task does not keep a closed activity alive; if it has been collected, the
     * result is dropped.
     */
    private static class QrImageTask extends AsyncTask {

        private WeakReference<QrCodeActivity> activityRef;

        public QrImageTask(QrCodeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        protected Bitmap encodeQrCode(String... strings) {
            Bitmap qrImage = QrCodeHelper.createQrCode(strings[0], 1000, 1000);

            return qrImage;
        }

        protected void showQrCode(Bitmap qrImage) {
            super.onPostExecute(qrImage);

            QrCodeActivity activity = activityRef.get();
            if (activity != null) {
                activity.qrCodeView.setImageBitmap(qrImage);
                if (activity.imageLoaded) {
                    activity.progressBar.setVisibility(View.GONE);
                } else {
                    activity.imageLoaded = true;
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return encodeQrCode((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showQrCode((Bitmap) o);
        }
    }

    /**
     * Same pattern for a 500 by 120 barcode of the order id, shown in lineCodeView.
     */
    private static class LineCodeTask extends AsyncTask {

        private WeakReference<QrCodeActivity> activityRef;

        public LineCodeTask(QrCodeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        protected Bitmap encodeLineCode(String... strings) {
            Bitmap barcode = QrCodeHelper.createBarCode(strings[0], 500, 120);

            return barcode;
        }

        protected void showLineCode(Bitmap barcode) {

            QrCodeActivity activity = activityRef.get();
            if (activity != null) {
                activity.lineCodeView.setImageBitmap(barcode);
                if (activity.imageLoaded) {
                    activity.progressBar.setVisibility(View.GONE);
                } else {
                    activity.imageLoaded = true;
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return encodeLineCode((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showLineCode((Bitmap) o);
        }
    }
}
