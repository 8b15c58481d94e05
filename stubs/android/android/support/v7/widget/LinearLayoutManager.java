// Stand-in for the Android support library class android.support.v7.widget.LinearLayoutManager,
// written for this project: rows one under another, each the RecyclerView's width.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    /** The first row that shows, even in part, at the current scroll; -1 if none. */
    public int findFirstVisibleItemPosition() {
        return recyclerView == null ? -1 : recyclerView.firstVisible();
    }
}
