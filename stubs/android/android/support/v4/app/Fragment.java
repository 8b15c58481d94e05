// Stand-in for the Android support library class android.support.v4.app.Fragment, written for
// this project: a small fragment whose host activity and FragmentManager pass the lifecycle on.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    FragmentActivity activity;
    FragmentManager childManager;
    ViewGroup container;
    int containerId;
    String tag;
    View view;
    boolean created;
    boolean viewCreated;
    boolean resumed;
    boolean detached;
    boolean hidden;
    private Bundle arguments;
    private boolean userVisibleHint = true;

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    /**
     * With no host activity this throws NullPointerException, where the support library throws
     * IllegalStateException for a fragment that is not attached.
     */
    public final String getString(int resId) {
        return activity.getString(resId);
    }

    public View getView() {
        return view;
    }

    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    /** The result comes back to this fragment's onActivityResult, through the host activity. */
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityFromFragment(this, intent, requestCode);
    }

    public final FragmentManager getChildFragmentManager() {
        if (childManager == null) childManager = new FragmentManager(null, this);
        return childManager;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    void performCreate() {
        created = true;
        // onCreate always gets null here, where the support library passes the saved state when a
        // fragment is recreated.
        onCreate(null);
    }

    /** Makes the view into the container; child fragments come up once the view exists. */
    void performCreateView(ViewGroup parent) {
        container = parent;
        view = onCreateView(activity.getLayoutInflater(), parent, null);
        viewCreated = true;
        if (view != null) {
            if (hidden) view.setVisibility(View.GONE);
            parent.addView(view);
            onViewCreated(view, null);
        }
        getChildFragmentManager().dispatchCreate();
    }

    void performResume() {
        if (resumed) return;
        resumed = true;
        onResume();
        if (childManager != null) childManager.dispatchResume();
    }

    void performPause() {
        if (!resumed) return;
        if (childManager != null) childManager.dispatchPause();
        resumed = false;
        onPause();
    }

    /** Drops the view but keeps the fragment, as a pager does with pages out of reach. */
    void performDestroyView() {
        performPause();
        if (view != null && container != null) container.removeView(view);
        view = null;
        viewCreated = false;
    }

    void performDestroy() {
        performPause();
        if (childManager != null) childManager.dispatchDestroy();
        if (created) onDestroy();
        created = false;
    }
}
