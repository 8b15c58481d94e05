/*
 * Drives the order review screen with a list of products: each product row takes a star rating,
 * text and pictures, and submit uploads the pictures and posts one comment per product to the test
 * backend. Helpers open the screen with a given number of products, scroll a row into view, tap a
 * star by position and feed a picture back through the picker's result. Tests then read the stored
 * comments, uploaded files, toasts and logged analytics events. Failed uploads, from an unreadable
 * file or a stopped backend, keep the screen open with submit enabled so the review can be sent
 * again.
 */
package com.ixdelin.mobile.module.order.activities;

import static com.ixdelin.mobile.module.order.OrderScreens.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.module.common.multi_image_selector.ImageSelectorActivity;
import com.ixdelin.mobile.module.order.OrderScreens;
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.models.ProductData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /**
     * JUnit makes a new folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer server;
    private CommentActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        // Each test starts with a fresh backend, a signed-in member, no logged events and an empty
        // cart.
        server = OrderScreens.signedIn();
    }

    /** Opens the review of an order with that many products, as the order screens hand them on. */
    private void open(int products) {
        ArrayList<ProductData> data = new ArrayList<>();
        for (int i = 0; i < products; i++) {
            ProductData product = new ProductData();
            // Ids count up from 1001, each with count 1; open(4) gives products 1001 to 1004.
            product.setId(String.valueOf(1001 + i));
            product.setTitle("Product " + i);
            product.setCount(1);
            data.add(product);
        }
        // The bill number comes back as the comment's billNum, and the order id as the
        // CommentOrder event's orderId.
        Intent intent = new Intent().putExtra("intent_order_id_key", "3010")
                .putExtra("intent_order_bill_num", "2024079981901010").putExtra("intent_product_data_key", data);
        activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.comment_list);
    }

    /** Product i's row, scrolled into view. */
    private View row(int i) {
        list.setSelection(i);
        // Idling 100 ms lets the list lay out after scrolling; children exist only for visible
        // rows, so the index is offset by the first visible position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /** Taps the star of that number on product i's rating bar. */
    private void rate(int i, int stars) {
        RatingBar bar = row(i).findViewById(R.id.item_comment_rate);
        // Aims at the middle of the chosen star inside the padded track; with no padding and width
        // 500, 3 stars gives 500 × 2.5 / 5 = 250.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.5f) / 5;
        long t = SystemClock.uptimeMillis();
        // A down then an up at the same point, 50 ms apart, make a tap that the bar turns into a
        // rating.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /** Taps the add cell of product i and picks a picture in the picker, one that can be read or one that can't. */
    private void addPicture(int i, boolean readable) throws Exception {
        // The name joins row and readability, since newFile fails on an existing name; readable
        // files get a 400x300 PNG, the others stay empty.
        File picture = folder.newFile("photo" + i + readable + ".ixdelin");
        if (readable) {
            ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
        }
        GridView grid = row(i).findViewById(R.id.item_comment_pics);
        // The last cell of the pictures grid is the add cell.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.send_comment_src).performClick();
        // The permission is granted only when the screen asked for it, and the grant is handed
        // back so the screen goes on to open the picker.
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // Answers the picker as if this one file were chosen.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(picture.getPath()))));
    }

    private void submit() {
        activity.findViewById(R.id.comment_confirm).performClick();
    }

    @Test
    public void postsEveryProductsScoreTextAndPicture() throws Exception {
        open(4);
        rate(0, 5);
        EditText text = row(0).findViewById(R.id.item_comment_edit);
        text.requestFocus();
        text.setText("Lovely tea");
        // "Lovely tea" has 10 characters, shown against the 140 limit.
        assertEquals("10/140", ((TextView) row(0).findViewById(R.id.item_comment_edit_count)).getText().toString());
        addPicture(0, true);
        // The read-storage permission was asked during the first pick.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        rate(1, 4);
        rate(2, 3);
        rate(3, 2);
        submit();
        TestSupport.waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Thank you for your review", ShadowToast.getTextOfLatestToast());
        List<JsonObject> comments = server.collection("comments");
        // Scores are stored in row order, one comment per product.
        assertEquals(Arrays.asList(5, 4, 3, 2), comments.stream().map(c -> c.get("score").getAsInt()).collect(Collectors.toList()));
        JsonObject first = comments.get(0);
        assertEquals("Lovely tea", first.get("content").getAsString());
        assertEquals("2024079981901010", first.get("billNum").getAsString());
        assertEquals(10001, first.get("memId").getAsInt());
        // The first comment's picture is the URL of the first file uploaded.
        assertEquals(server.baseUrl() + "files/" + server.uploadedFiles().get(0), first.get("pics").getAsJsonArray().get(0).getAsString());
        assertEquals("3010", events("CommentOrder").get(0).getProperties().get("orderId"));
        // One CommentProduct event per product, the first carrying the score 5 as an integer.
        assertEquals(4, events("CommentProduct").size());
        assertEquals(5, events("CommentProduct").get(0).getProperties().get("score"));
    }

    @Test
    public void refusesUnratedProductsAndComesBackAfterAFailedUpload() throws Exception {
        open(1);
        submit();
        // Submitting with an unrated product only shows a toast.
        assertEquals("Please rate every product", ShadowToast.getTextOfLatestToast());
        rate(0, 4);
        // a picture that can't be read (as a device, the host then decodes nothing) shows no
        // thumbnail, is not sent, and can be taken out
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        addPicture(0, false);
        submit();
        TestSupport.waitFor(() -> "A picture could not be uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open with submit enabled after the failed upload.
        assertTrue(activity.findViewById(R.id.comment_confirm).isEnabled());
        GridView grid = row(0).findViewById(R.id.item_comment_pics);
        grid.getChildAt(0).findViewById(R.id.send_comment_del).performClick();
        // Deleting the picture leaves only the add cell, so the adapter holds one item.
        assertEquals(1, grid.getAdapter().getCount());
        ShadowToast.reset();
        addPicture(0, true);
        // With the backend stopped, even a readable picture fails to upload.
        server.stop();
        submit();
        TestSupport.waitFor(() -> "A picture could not be uploaded".equals(ShadowToast.getTextOfLatestToast()));
        TextView confirm = activity.findViewById(R.id.comment_confirm);
        assertTrue(confirm.isEnabled());
        assertEquals("Submit", confirm.getText().toString());
        server = TestSupport.startServer();
        // After a backend restart the same screen sends the review again and finishes, and this
        // backend holds one comment and one file.
        submit();
        TestSupport.waitFor(() -> activity.isFinishing());
        assertEquals(1, server.collection("comments").size());
        assertEquals(1, server.uploadedFiles().size());
    }
}
