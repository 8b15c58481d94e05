/*
 * Checks the shared helpers on the application context, one area per test. The areas are QR and
 * bar code bitmaps, the address database over its bundled file, the count and text input dialogs,
 * and event logging seen through the analytics library's recorded events. The last test covers the
 * theme lookup and the square pager's measuring. Tests that show dialogs first build a plain
 * Activity to host them. The address test copies the bundled database asset into place before
 * opening it.
 */
package com.ixdelin.mobile.module.common.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.analytics.EventTracker;
import com.ixdelin.mobile.module.common.widget.SquareViewPager;
import com.maxleap.MLAnalytics2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CommonHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void qrAndBarCodes() {
        // The size asked for is the size returned.
        Bitmap qr = QrCodeHelper.createQrCode("B20240301001", 1000, 1000);
        assertEquals(1000, qr.getWidth());
        assertEquals(1000, qr.getHeight());
        // A middle row holding both pure black and pure white shows the code was actually drawn.
        assertTrue(hasBlackAndWhite(qr));
        Bitmap bar = QrCodeHelper.createBarCode("B20240301001", 500, 120);
        assertEquals(500, bar.getWidth());
        assertEquals(120, bar.getHeight());
        assertTrue(hasBlackAndWhite(bar));
    }

    /**
     * Scans only the middle row across the full width, which any code crosses; exact Color values
     * are needed, so a grey pixel counts as neither.
     */
    private static boolean hasBlackAndWhite(Bitmap bitmap) {
        boolean black = false;
        boolean white = false;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int pixel = bitmap.getPixel(x, bitmap.getHeight() / 2);
            black |= pixel == Color.BLACK;
            white |= pixel == Color.WHITE;
        }
        return black && white;
    }

    @Test
    public void addressDatabaseOverTheBundledDb() throws Exception {
        AddressDatabase database = AddressDatabase.getInstance(context);
        // The folder must exist before copyFile writes the asset into it, and openDatabase then
        // reads that copy.
        new File(AddressDatabase.dbDirectory).mkdirs();
        database.copyFile(context.getAssets().open(AddressDatabase.dbName), AddressDatabase.dbName, AddressDatabase.dbDirectory);
        SQLiteDatabase db = database.openDatabase();
        // The bundled data has three provinces and four cities in all; results are read by index,
        // so their order matters.
        assertEquals(3, database.queryProvinces(db).size());
        assertEquals("深圳市", database.queryCities(db, "440000").get(1).name);
        assertEquals(4, database.queryAllCities(db).size());
        assertEquals("天河区", database.queryTowns(db, "440100").get(1).name);
        // For a six-digit code getZoneName joins province, city and district.
        assertEquals("广东省广州市天河区", database.getZoneName(db, "440106"));
        // a municipality's city is not repeated; short codes name nothing
        assertEquals("北京市朝阳区", database.getZoneName(db, "110105"));
        // A four-digit code yields the empty string rather than an error.
        assertEquals("", database.getZoneName(db, "4401"));
        db.close();
    }

    @Test
    public void countInputStaysWithin0To999() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An array so the lambda can write back the confirmed count.
        final int[] confirmed = {-1};
        // Starting at 998, the first add reaches 999 and the second is held at that ceiling.
        InputDialogs.showCountInput(activity, 998, count -> confirmed[0] = count);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.buy_no);
        dialog.findViewById(R.id.btn_add).performClick();
        dialog.findViewById(R.id.btn_add).performClick();
        assertEquals("999", input.getText().toString());
        input.setText("1");
        // From 1, the first minus gives 0 and the second stays at the 0 floor.
        dialog.findViewById(R.id.btn_minus).performClick();
        dialog.findViewById(R.id.btn_minus).performClick();
        assertEquals("0", input.getText().toString());
        // typed digits are capped as the buttons cap them
        input.setText("123");
        // Appending 4 to 123 would make 1234, which the field turns into 999.
        input.append("4");
        assertEquals("999", input.getText().toString());
        input.setText("12");
        // Confirm hands the typed 12 to the callback as an int.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(12, confirmed[0]);
    }

    @Test
    public void textInput() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] entered = {null};
        // The fourth argument is the prefilled text the input starts with, so the appended words
        // join it.
        InputDialogs.showInputDialog(activity, "Remarks", "say something", "Leave at the door", new InputDialogs.OnInputListener() {
            @Override
            public void onCancel() {
                entered[0] = "cancelled";
            }

            @Override
            public void onInput(String text) {
                entered[0] = text;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Remarks", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialog_input)).append(", please");
        // OK passes the whole input text to onInput and dismisses the dialog.
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals("Leave at the door, please", entered[0]);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void eventsReachTheAnalyticsService() {
        // Cleared first, so indices 0 and 1 hold this test's two events.
        MLAnalytics2.clearLoggedEvents();
        // Only a user id is stored; the sign-up event reads it from AccountManager's storage.
        context.getSharedPreferences(AccountManager.PREFS, Context.MODE_PRIVATE).edit().putString(AccountManager.KEY_USER_ID, "10001").commit();
        EventTracker.logHomePageView(context);
        EventTracker.logSignUp(context, "13800000000");
        assertEquals("ViewHomePage", MLAnalytics2.getLoggedEvents().get(0).getName());
        // The page view event carries official as its channel property.
        assertEquals("official", MLAnalytics2.getLoggedEvents().get(0).getProperties().get("channel"));
        assertEquals("10001", MLAnalytics2.getLoggedEvents().get(1).getProperties().get("userId"));
        // The sign-up event carries both the stored user id and the phone number passed in.
        assertEquals("13800000000", MLAnalytics2.getLoggedEvents().get(1).getProperties().get("tel"));
    }

    @Test
    public void themeAndSquarePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Under this activity's theme the helper returns the platform's single-choice row layout.
        assertEquals(android.R.layout.simple_list_item_single_choice, ThemeHelper.getSingleChoiceItemLayout(activity));
        SquareViewPager pager = new SquareViewPager(activity);
        // Measured at 300 by 100, the pager takes its height from the width, so it comes out 300
        // by 300.
        pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(300, pager.getMeasuredHeight());
        assertNotEquals(0, pager.getMeasuredWidth());
    }
}
