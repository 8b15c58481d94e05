/*
 * The README's run command, written for this project: it does the host's part for the app. It
 * starts the backend stand-in, starts the launcher under Robolectric (the Android host here),
 * opens the tab that -Dtab names (0 = the first) and prints what the screen shows. It is a
 * program, not a test. -Dtoken=<session token> starts signed in, as sign-in would leave it.
 */
package host;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.appmaker.MainActivity;
import com.ixdelin.mobile.module.order.api.ExpressClient;
import com.kzt.pj.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

public class RunApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Screen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {

        @Test
        public void show() throws InterruptedException {
            BackendServer server = TestSupport.startServer();
            System.setProperty(ExpressClient.BASE_URL_PROPERTY, server.baseUrl());
            TestSupport.createDatabaseDir();
            String token = System.getProperty("token", "");
            if (!token.isEmpty()) {
                TestSupport.signIn(token, null, null);
            }
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            LinearLayout tabs = activity.findViewById(R.id.main_tabs);
            tabs.getChildAt(Integer.getInteger("tab", 0)).performClick();
            // let the server's replies arrive
            for (int i = 0; i < 100; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            print(activity.findViewById(R.id.main_container));
            StringBuilder bar = new StringBuilder("tabs:");
            for (int i = 0; i < tabs.getChildCount(); i++) {
                TextView tab = (TextView) tabs.getChildAt(i);
                bar.append(tab.isSelected() ? "  [" + tab.getText() + "]" : "  " + tab.getText());
            }
            System.out.println(bar);
            server.stop();
        }

        /** Prints the texts of the views on screen (pages beside the shown one are off it). */
        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                String line = view instanceof Button ? "<" + ((TextView) view).getText() + ">" : ((TextView) view).getText().toString();
                System.out.println(line);
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i));
                }
            }
        }
    }
}
