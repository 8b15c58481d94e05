// Stand-in for the Android support library class android.support.v7.app.AppCompatActivity,
// written for this project: the action bar calls hand on to the framework's Activity (the app
// theme has no window action bar, so a Toolbar can take its place).
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
