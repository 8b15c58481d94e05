// Stand-in for the Android support library class android.support.v4.app.FragmentActivity, written
// for this project: hosts support fragments, passes its lifecycle and activity results on, and makes
// its fragments again when it is recreated.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class FragmentActivity extends Activity {

    private static final String FRAGMENTS = "android:support:fragments";

    private final FragmentManager fragments = new FragmentManager(this, null);
    /** Fragments waiting for a result, by the index kept in the high bits of the request code. */
    private final Map<Integer, Fragment> requests = new HashMap<>();
    private int nextRequest = 1;

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(FRAGMENTS)) {
            fragments.restore(savedInstanceState.<Bundle>getParcelableArrayList(FRAGMENTS));
        }
        fragments.dispatchCreate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(FRAGMENTS, fragments.save());
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragments.dispatchResume();
    }

    @Override
    protected void onPause() {
        fragments.dispatchPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        fragments.dispatchDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = requests.remove(requestCode >> 16);
        if (fragment != null) {
            fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        int index = nextRequest;
        nextRequest = nextRequest % 0x7ffe + 1;
        requests.put(index, fragment);
        startActivityForResult(intent, (index << 16) + requestCode);
    }
}
