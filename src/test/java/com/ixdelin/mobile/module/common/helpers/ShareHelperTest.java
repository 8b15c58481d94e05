/*
 * Exercises ShareHelper and ProductLinkSpan against the test backend started before each test:
 * caching the share domain, rewriting shared URLs onto it, opening product links found in text,
 * and uploading bytes through ApiClient. The domain lives in the "url_file" preferences under
 * "share_url"; cacheShareDomain fills it from the backend and getShareDomain reads it, answering
 * another domain before anything is cached. Sharing from an activity goes through an item dialog,
 * while shareWithDomain on a plain context starts the chooser directly. Waits in these tests poll
 * because the backend answers off the test thread.
 */
package com.ixdelin.mobile.module.common.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.ShareContent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /**
     * The domain the test backend serves; shared URLs on the pre-caching domain come out with
     * their host replaced by this one.
     */
    private static final String DOMAIN = "http://shop.ixdelinapp.example";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        // A fresh backend for each test; the upload test keeps this reference to read the stored
        // file back.
        server = TestSupport.startServer();
    }

    @Test
    public void cachesTheServersShareDomain() {
        // Before any caching, getShareDomain answers a domain other than the backend's.
        assertEquals("http://ixdelinapp.share.mallapp.example", ShareHelper.getShareDomain(app));
        ShareHelper.cacheShareDomain(app);
        // Caching completes asynchronously, so the test polls until the getter answers the
        // backend's domain and only then checks the stored preference.
        TestSupport.waitFor(() -> DOMAIN.equals(ShareHelper.getShareDomain(app)));
        assertEquals(DOMAIN, app.getSharedPreferences("url_file", Context.MODE_PRIVATE).getString("share_url", null));
    }

    @Test
    public void sharesOnTheDomainThroughTheDialogOrTheChooser() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ShareHelper.shareContent(activity, new ShareContent("Green tea", "http://ixdelinapp.share.mallapp.example/product/42"));
        // The dialog appears asynchronously, so the test waits for it before tapping item 0.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the send intent, whose text is the title, a newline, then the URL with
        // its host replaced, here "Green tea\n" + DOMAIN + "/product/42".
        assertEquals("Green tea\n" + DOMAIN + "/product/42", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // from a context that is no activity, the chooser starts in a new task
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With an empty title the text holds only the rewritten URL, as the check below shows.
        ShareHelper.shareWithDomain(app, new ShareContent("", "http://ixdelinapp.share.mallapp.example/product/7"), false);
        final Intent[] started = {null};
        TestSupport.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        // Starting an activity from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK
        // on Android.
        assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(DOMAIN + "/product/7", ((Intent) started[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // frees the next test's share: ShareHelper takes one a second later
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void productLinksOpenTheProduct() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TextView text = new TextView(activity);
        // the home product module is on, so a product link on the share domain becomes a product link
        ShareHelper.saveShareDomain(activity, DOMAIN);
        SpannableString message = new SpannableString("Look: tea");
        // The span covers "tea" (characters 6 to 9); its URL's query is ignored by the product
        // route, which still yields id "42".
        message.setSpan(new URLSpan(DOMAIN + "/product/42?from=share"), 6, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(message, TextView.BufferType.SPANNABLE);
        // After this call the text holds a ProductLinkSpan whose click routes the link, so the
        // first one found is clicked directly.
        ProductLinkSpan.highlightProductLinks(activity, text);
        ((Spanned) text.getText()).getSpans(0, text.length(), ProductLinkSpan.class)[0].onClick(text);
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelinapp://module.product.detail", product.getDataString());
        assertEquals("42", product.getStringExtra("id"));
        // A mall product path on the same domain opens the business detail screen instead of the
        // product screen.
        new ProductLinkSpan(activity, DOMAIN + "/mall/product/9").onClick(text);
        assertEquals("ixdelinapp://module.business.detail", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void uploadStoresTheBytesAndAnswersTheirUrl() throws Exception {
        // Arbitrary bytes; the test only checks the backend stores them unchanged.
        final byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        final String[] url = {null};
        ApiClient.getInstance().uploadFile(picture, new ApiClient.CategoryCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    // The reply body is JSON whose "url" field names where the file is served; a
                    // parse error or a failed call raises AssertionError from the callback.
                    url[0] = new JSONObject(body.string()).getString("url");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        TestSupport.waitFor(() -> url[0] != null);
        String name = server.uploadedFiles().get(0);
        // The answered URL is the backend's base URL, "files/" and the stored name, taken from the
        // first uploaded file.
        assertEquals(server.baseUrl() + "files/" + name, url[0]);
        assertArrayEquals(picture, server.file(name));
    }
}
