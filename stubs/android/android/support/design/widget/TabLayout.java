// Stand-in for the Android support library class android.support.design.widget.TabLayout, written
// for this project: one clickable TextView per page title, as direct children, kept in step with
// the pager.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends LinearLayout {

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Makes a tab per page of the pager's adapter; a tab click shows its page, paging selects its tab. */
    public void setupWithViewPager(final ViewPager viewPager) {
        removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) return;
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Each call adds one more listener and keeps the earlier ones, whereas the support library
        // removes the previous pager's listener.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
    }
}
