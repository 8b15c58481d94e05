package com.ixdelin.mobile.module.common.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's pages. visibleToUser follows the hint a pager or tab host gives, isPrepared is
 * set once the page's view exists, and onVisibilityChanged hears each change after that.
 */
public class BaseFragment extends Fragment {

    /**
     * Starts false, so a page that never gets a hint is treated as hidden.
     */
    protected boolean visibleToUser;
    protected boolean isPrepared;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        // A pager gives the hint before the page's view exists; the page hears it once prepared.
        if (isPrepared) {
            onVisibilityChanged(isVisibleToUser);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setting the flag does not replay an earlier hint. A page shown before its view exists
        // must read visibleToUser itself.
        isPrepared = true;
    }

    public void onVisibilityChanged(boolean isVisible) {
    }

    /**
     * Whether the page is still attached to a live screen.
     */
    public boolean isActive() {
        // getActivity is null once the page is detached, and a finishing screen is treated the
        // same way.
        return getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Called by a page whose data failed to load; a page that reports or retries overrides it.
     */
    protected void onLoadFailed() {
    }
}
