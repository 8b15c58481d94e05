/*
 * Robolectric tests for three order screens, each run against the backend that
 * OrderScreens.signedIn returns with a member signed in: the parcel trace list, the tracking web
 * page and the order's code images. Each test builds its activity from an intent whose extras
 * carry either the carrier and parcel number or the order's bill number. It waits through
 * TestSupport.waitFor for the screen's background load, then reads the views directly. Trace rows
 * are checked against the server's expressTraces collection, and the code images are decoded back
 * to text with ZXing, so the assertions compare what a scanner would actually read.
 */
package com.ixdelin.mobile.module.order.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.module.order.OrderScreens;
import com.ixdelin.mobile.module.order.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The parcel's trace, its tracking page, and the order's codes. */
@RunWith(RobolectricTestRunner.class)
public class ExpressAndCodeScreensTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // Reassigned before every test, so each test reads the server that signedIn returned for
        // it.
        server = OrderScreens.signedIn();
    }

    private static String text(View view) {
        // The cast throws ClassCastException when the view is not a TextView, which fails the
        // test.
        return ((TextView) view).getText().toString();
    }

    private static Intent parcel(String type, String id) {
        // These are the "type" and "id" extras that ExpressActivity and ExpressWebActivity read,
        // and the ones OrderDetailActivity puts on the tracking intent.
        return new Intent().putExtra("type", type).putExtra("id", id);
    }

    /** The text the image view's code carries, read as a scanner does. */
    private static String decode(ImageView view) throws Exception {
        // Assumes the image was set as a BitmapDrawable; any other drawable fails the cast.
        Bitmap image = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Holds one ARGB int per pixel, so a 300 by 300 image needs 90000 entries.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // A stride equal to the width packs the rows back to back with no gaps.
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        LuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        // HybridBinarizer turns luminance into black and white. MultiFormatReader tries each
        // format it supports, so this one helper reads both the QR code and the linear barcode.
        // When no code is found it throws, and the test fails.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void expressShowsTheTraceAndItsState() {
        // setup() runs create, start and resume, but the trace arrives asynchronously, hence the
        // wait on the next line.
        ExpressActivity activity = Robolectric.buildActivity(ExpressActivity.class, parcel("shunfeng", "SF770000123823")).setup().get();
        RecyclerView trace = activity.findViewById(R.id.express_recyclerview);
        // A first laid-out row shows that the trace reply has arrived and been bound.
        TestSupport.waitFor(() -> trace.getChildCount() > 0);
        assertEquals("Signed for", text(activity.findViewById(R.id.express_status_info)));
        assertEquals("Carrier: shunfeng", text(activity.findViewById(R.id.express_vendor)));
        assertEquals("Tracking No.: SF770000123823", text(activity.findViewById(R.id.express_no)));
        // Expected rows come from the data array of the first expressTraces document, and their
        // order matters: step i must match row i.
        JsonArray steps = server.collection("expressTraces").get(0).getAsJsonArray("data");
        // Every step has to be laid out as a child, so the whole trace must fit the test window.
        assertEquals(steps.size(), trace.getChildCount());
        for (int i = 0; i < steps.size(); i++) {
            View row = trace.getChildAt(i);
            assertEquals(steps.get(i).getAsJsonObject().get("context").getAsString(), text(row.findViewById(R.id.express_status)));
            assertEquals(steps.get(i).getAsJsonObject().get("time").getAsString(), text(row.findViewById(R.id.express_time)));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());

        // A parcel number the server holds no trace for; the screen must hide its progress bar and
        // show the error toast.
        ExpressActivity unknown = Robolectric.buildActivity(ExpressActivity.class, parcel("shunfeng", "SF000")).setup().get();
        // This waits on the progress bar rather than on rows, because no rows will ever appear.
        TestSupport.waitFor(() -> unknown.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("Server error, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackingPageLoadsWithoutAds() {
        ExpressWebActivity activity = Robolectric.buildActivity(ExpressWebActivity.class, parcel("ems", "E000091637CN")).setup().get();
        WebView page = activity.findViewById(R.id.express_webview);
        // The URL is built from the type and id extras, and the shadow records the last loadUrl
        // call.
        assertEquals("http://m.kuaidi100.com/index_all.html?type=ems&postid=E000091637CN", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // An ad script request is answered by the client itself with an empty PNG response whose
        // data is null, so the page never fetches it.
        WebResourceResponse ad = client.shouldInterceptRequest(page, "http://googleads.g.doubleclick.net/pagead/ad.js");
        assertEquals("image/png", ad.getMimeType());
        assertNull(ad.getData());
        // A null response lets the WebView load the request normally, so ordinary page scripts are
        // not blocked.
        assertNull(client.shouldInterceptRequest(page, "http://m.kuaidi100.com/js/query.js"));
    }

    @Test
    public void qrCodeShowsBothCodesOfTheBill() throws Exception {
        // The order_id extra is the bill number, which is what both codes must encode.
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class,
                new Intent().putExtra("order_id", "2024079981901010")).setup().get();
        ImageView qr = activity.findViewById(R.id.vip_qr_code_view);
        ImageView bar = activity.findViewById(R.id.vip_line_code_view);
        // The codes are drawn by the time the progress bar is hidden.
        TestSupport.waitFor(() -> activity.findViewById(R.id.vip_progress_bar).getVisibility() == View.GONE);
        assertEquals("Order No.: 2024079981901010", text(activity.findViewById(R.id.vip_tel)));
        assertEquals("2024079981901010", decode(qr));
        assertEquals("2024079981901010", decode(bar));
        // The keep-screen-on bit is tested by masking, since other window flags may also be set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
