/*
 * Shows the order screen as a toolbar over a swipeable tab strip with seven OrderListFragment
 * pages, each created with a different order type code that picks its status filter. onCreateView
 * runs initViews, which builds the pager adapter on the child fragment manager. Pages are
 * therefore nested fragments. When this fragment becomes visible, it forwards that visibility to
 * every BaseFragment child so each page can decide whether to load.
 */
package com.ixdelin.mobile.module.order.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdelin.mobile.module.common.adapters.OrderPagerAdapter;
import com.ixdelin.mobile.module.common.fragments.BaseFragment;
import com.ixdelin.mobile.module.order.R;

import java.util.List;

public class OrderFragment extends BaseFragment {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private OrderPagerAdapter pagerAdapter;

    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);
        // A null pagerAdapter means no view has been created yet, so there are no child pages to
        // notify.
        if (visibility && pagerAdapter != null) {
            // Only fragments held by the child manager are reached, which are the pager's pages
            // because the adapter was built on that manager.
            List<Fragment> list = getChildFragmentManager().getFragments();
            if (list != null && !list.isEmpty()) {
                for (Fragment fragment : list) {
                    if (fragment instanceof BaseFragment)
                        ((BaseFragment) fragment).onVisibilityChanged(visibility);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.morder_fragment_container, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_main_tab_order);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.container);
        // Built on the child fragment manager so the pages belong to this fragment and show up in
        // onVisibilityChanged's list.
        pagerAdapter = new OrderPagerAdapter(getChildFragmentManager());
        // Tab order differs from code order: code 5 sits third, between 1 and 2. Each code selects
        // a status filter in OrderListFragment.fetchOrders.
        pagerAdapter.addFragment(OrderListFragment.newInstance(0), getString(R.string.morder_tab_title_all));
        pagerAdapter.addFragment(OrderListFragment.newInstance(1), getString(R.string.morder_tab_title_need_pay));
        pagerAdapter.addFragment(OrderListFragment.newInstance(5), getString(R.string.morder_tab_title_group_wait));
        pagerAdapter.addFragment(OrderListFragment.newInstance(2), getString(R.string.morder_tab_title_need_deliver));
        pagerAdapter.addFragment(OrderListFragment.newInstance(3), getString(R.string.morder_tab_title_need_receive));
        pagerAdapter.addFragment(OrderListFragment.newInstance(4), getString(R.string.morder_tab_title_done));
        pagerAdapter.addFragment(OrderListFragment.newInstance(6), getString(R.string.morder_tab_title_fail));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
