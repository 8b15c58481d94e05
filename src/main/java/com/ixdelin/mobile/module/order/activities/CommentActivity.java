/*
 * Lets the user rate and describe each product of an order, attach pictures, and post the result.
 * The confirm button asks the adapter for comments. With no pictures attached they are posted at
 * once. Otherwise a worker thread walks pendingPics and uploads each picture, and every upload
 * outcome bumps uploadedCount and calls finishUploads. When the count reaches the number of
 * pending pictures, finishUploads swaps each local path for its uploaded URL and posts, or stops
 * and re-enables the button if any URL is missing. Picture picking goes through a storage
 * permission check, the image selector and a shared thumbnail cache that the adapter reads.
 */
package com.ixdelin.mobile.module.order.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.LruCache;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.analytics.EventTracker;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.helpers.BitmapUtils;
import com.ixdelin.mobile.module.common.helpers.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.helpers.PriceFormatter;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.multi_image_selector.ImageSelector;
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.adapters.CommentAdapter;
import com.ixdelin.mobile.module.order.api.OrderRequests;
import com.ixdelin.mobile.module.order.models.ProductData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 商品评价
 *
 */
public class CommentActivity extends OrderBaseActivity {
    private ProgressBar progressBar;
    private ListView listView;
    private FrameLayout confirmArea;
    private TextView confirmButton;
    private ArrayList<ProductData> productList;
    private String orderId;
    private String billNumber;
    private CommentAdapter commentAdapter;
    /**
     * Maps a local picture path to its uploaded URL; it is kept across submit attempts, so a path
     * uploaded in an earlier pass is not uploaded again.
     */
    private HashMap<String, String> uploadedUrls;
    /**
     * Number of pending pictures whose upload has ended, in success or failure; finishUploads
     * compares it with pendingPics.size().
     */
    private int uploadedCount;
    /**
     * Every picture path of every comment for the current pass, rebuilt on each confirm tap.
     */
    private List<String> pendingPics;
    private List<Comment> comments;

    /**
     * Thumbnails keyed by local path, filled in onActivityResult and shared with the adapter.
     */
    private LruCache<String, Bitmap> bitmapCache;

    /**
     * Position of the comment whose pictures are being picked, held from pickImages until the
     * selector returns.
     */
    private int imagePosition;
    /**
     * Paths already chosen for that position, handed to the selector as preselected, also after a
     * permission grant.
     */
    private ArrayList<String> selectedPaths;
    private ArrayList<String> selectedImages = new ArrayList<>();

    /**
     * Decodes the picture at path, encodes it as PNG and uploads it, then counts it as done
     * whatever the outcome. It runs on the upload worker thread, so decoding and encoding stay off
     * the main thread. On success the returned url field, passed through ImageUrlBuilder.buildUrl,
     * is stored under the path; on a parse error or a failure no URL is stored, and finishUploads
     * later abandons the pass.
     */
    private void uploadImage(final String path) {
        // Decoding is sampled toward half the screen size, e.g. a 1080 by 1920 screen asks for
        // about 540 by 960, which bounds memory before the upload.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, PriceFormatter.getScreenWidth(this) / 2, PriceFormatter.getScreenHeight(this) / 2);
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        // A picture that can no longer be decoded gives an empty encoding, so it fails below.
        if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        final byte[] bitmapByte = output.toByteArray();

        // An empty encoding or an already uploaded path is counted as done without a network call,
        // which keeps the count in step with pendingPics. It is counted on the main thread, as the
        // upload callbacks are, since finishUploads may touch the screen.
        if (bitmapByte == null || bitmapByte.length == 0 || uploadedUrls.containsKey(path)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadedCount++;
                    finishUploads();
                }
            });
            return;
        }

        ToastUtils.log("start uploadFile");

        ApiClient.getInstance().uploadFile(bitmapByte, new ApiClient.CategoryCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody t) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(t.bytes()));
                    ToastUtils.log("uploadFile jsonObject : " + jsonObject);
                    String uploadUrl = jsonObject.getString("url");
                    uploadUrl = ImageUrlBuilder.buildUrl(uploadUrl);
                    uploadedUrls.put(path, uploadUrl);
                    // The bitmap is non-null here, because a null bitmap gives an empty encoding,
                    // which never reaches the upload call.
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Counted even when parsing fails, so the pass still reaches its end.
                uploadedCount++;
                finishUploads();
            }

            @Override
            public void onFailure(Throwable e) {
                uploadedCount++;
                finishUploads();
            }
        });
    }

    /**
     * Asks for one runtime permission. When the system says a rationale should be shown, a dialog
     * explains it first and the request is made only on OK, while cancel drops it. The result
     * arrives in onRequestPermissionsResult under requestCode.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.permission_dialog_title).setMessage(rationale)
                    .setPositiveButton(R.string.permission_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CommentActivity.this, new String[]{permission}, requestCode);
                        }
                    });
            builder.setNegativeButton(R.string.permission_dialog_cancel, null);
            builder.create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }


    private void initViews() {
        setupToolbar();
        setupContent();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_comment_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Reads the order id, bill number and product list from the intent extras, builds the
     * thumbnail cache and the adapter, and wires the confirm button; uploadedUrls and pendingPics
     * are created here, before any tap can use them.
     */
    private void setupContent() {
        uploadedUrls = new HashMap<>();
        pendingPics = new ArrayList<>();
        progressBar = (ProgressBar) findViewById(R.id.comment_progress_bar);
        listView = (ListView) findViewById(R.id.comment_list);
        confirmArea = (FrameLayout) findViewById(R.id.comment_confirm_area);
        confirmButton = (TextView) findViewById(R.id.comment_confirm);
        orderId = getIntent().getStringExtra("intent_order_id_key");
        billNumber = getIntent().getStringExtra("intent_order_bill_num");
        productList = (ArrayList<ProductData>) getIntent().getSerializableExtra("intent_product_data_key");
        // The cache budget is an eighth of the maximum heap in bytes, e.g. 512 MB gives 64 MB;
        // sizeOf charges each bitmap its row bytes times its height, so a bitmap with 720 row
        // bytes and 180 rows counts as 129,600 bytes.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            protected int bitmapSize(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return bitmapSize(key, value);
            }
        };

        commentAdapter = new CommentAdapter(this, productList, billNumber, bitmapCache);
        listView.setAdapter(commentAdapter);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null result means the adapter rejected the input, and nothing is sent.
                comments = commentAdapter.buildComments();
                if (comments == null) {
                    ToastUtils.showToast(CommentActivity.this, R.string.activity_comment_failed);
                } else {
                    // The button is disabled until the request finishes, so a second tap cannot
                    // start another upload pass. A failed upload or onError turns it back on.
                    confirmButton.setEnabled(false);
                    confirmButton.setText("");
                    progressBar.setVisibility(View.VISIBLE);

                    // Cleared first so pictures from an earlier pass are not counted twice.
                    pendingPics.clear();
                    for (int i = 0; i < comments.size(); i++) {
                        if (comments.get(i).getPics() != null) {
                            pendingPics.addAll(comments.get(i).getPics());
                        }
                    }
                    if (pendingPics.size() > 0) {
                        // The count is reset on the worker before the first uploadImage call, and
                        // the upload callbacks add to it as each picture ends.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploadedCount = 0;
                                for (int i = 0; i < pendingPics.size(); i++) {
                                    String pending = pendingPics.get(i);
                                    uploadImage(pending);
                                }
                            }
                        }).start();

                    } else {
                        // With no pictures there is nothing to wait for, so the comments are
                        // posted directly.
                        submitComment();
                    }

                }
            }
        });
    }

    /**
     * Posts the current comments. On success it reports success, sets RESULT_OK and closes, then
     * logs one order event and one event per product. On error it restores the button and hides
     * the progress bar so the user can retry.
     */
    private void submitComment() {
        OrderRequests.getInstance().postComment(comments, new OrderRequests.ResultCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                ToastUtils.showToast(CommentActivity.this, R.string.activity_comment_success);
                setResult(RESULT_OK);
                finish();
                Map<String, Object> map = new HashMap<>();
                map.put("orderId", orderId);
                EventTracker.logEvent(CommentActivity.this, "CommentOrder", map);

                // The per-product events index the rebuilt comments by product position, so they
                // rely on buildComments returning one comment per product in the same order.
                for (int i = 0; i < productList.size(); i++) {
                    map = new HashMap<>();
                    map.put("orderId", orderId);
                    map.put("productId", productList.get(i).getId());
                    map.put("content", commentAdapter.buildComments().get(i).getContent());
                    map.put("score", commentAdapter.buildComments().get(i).getScore());
                    EventTracker.logEvent(CommentActivity.this, "CommentProduct", map);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(CommentActivity.this, R.string.toast_submit_comment_error);
                confirmButton.setEnabled(true);
                confirmButton.setText(R.string.activity_comment_confirm);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Does nothing until every pending picture has been counted, so only the last upload to end
     * goes on. It then rewrites each comment's picture list in place, turning local paths into
     * URLs, before submitting.
     */
    private void finishUploads() {
        if (uploadedCount == pendingPics.size()) {
            for (int i = 0; i < comments.size(); i++) {
                Comment comment = comments.get(i);
                if (comment.getPics() != null && comment.getPics().size() > 0) {
                    for (int j = 0; j < comment.getPics().size(); j++) {
                        if (uploadedUrls.containsKey(comment.getPics().get(j))) {
                            // replace the local path with its uploaded url
                            comment.getPics().add(j, uploadedUrls.get(comment.getPics().get(j)));
                            // The insert moved the path to j + 1, and removing it keeps the list
                            // size with the URL at j, e.g. [a, b] with a uploaded becomes [urlA,
                            // a, b] and then [urlA, b].
                            comment.getPics().remove(j + 1);
                        } else {
                            // If any image has no uploaded URL, the submit is abandoned for this
                            // pass and the button comes back for another.
                            ToastUtils.showToast(this, R.string.mproduct_order_comment_upload_img_failed);
                            confirmButton.setEnabled(true);
                            confirmButton.setText(R.string.activity_comment_confirm);
                            progressBar.setVisibility(View.GONE);
                            return;
                        }
                    }
                }
            }
            submitComment();
        }
    }

    /**
     * Called with a comment's position and its current picture paths. It opens the image selector
     * with the camera and up to nine pictures, or first asks for storage read permission under
     * request code 101 when that permission is missing.
     */
    public void pickImages(int pos, ArrayList<String> selectedPaths) {
        imagePosition = pos;
        this.selectedPaths = selectedPaths;
        // READ_EXTERNAL_STORAGE exists as a permission from API 16, so older devices skip the
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.permission_rationale), 101);
        } else {
            ImageSelector imageSelector = ImageSelector.with(this);
            imageSelector.showCamera(true).maxCount(9).multiMode().selected(selectedPaths).startForResult(this, 2);
        }
    }

    /**
     * Handles the selector's result under request code 2: the chosen paths replace selectedImages
     * and go to the adapter for the stored position.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2) {
            ArrayList<String> resultList = data.getStringArrayListExtra(ImageSelector.EXTRA_RESULT);
            if (resultList != null && !resultList.isEmpty()) {
                selectedImages.clear();
                selectedImages.addAll(resultList);
                for (String path : selectedImages) {
                    // Thumbnails are pre-decoded at 60dp square under each path so the adapter can
                    // read them from the shared cache.
                    // A picture that can't be decoded gets no thumbnail; the cache takes no null.
                    Bitmap thumbnail = BitmapUtils.decodeSampledBitmap(path, PriceFormatter.dpToPx(this, 60), PriceFormatter.dpToPx(this, 60));
                    if (thumbnail != null) bitmapCache.put(path, thumbnail);
                }
            }
            commentAdapter.updatePics(imagePosition, selectedImages);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morder_activity_comment);
        initViews();
    }

    /**
     * Code 101 is handled here, where a granted storage permission reopens the selector with the
     * paths saved by pickImages and a denial does nothing; other codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageSelector imageSelector = ImageSelector.with(this);
                    imageSelector.showCamera(true).maxCount(9).multiMode().selected(selectedPaths).startForResult(this, 2);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
