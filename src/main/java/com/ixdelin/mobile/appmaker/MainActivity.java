/*
 * Builds the home screen at start: it copies the address database if needed, logs the home view,
 * caches the share domain and registers the unread badge, then turns the sorted module list into
 * tabs. A module gets a tab only while fewer than four module tabs exist and its fragment class
 * can be created by reflection. Every other module is passed as one serialized list to a trailing
 * MoreFragment tab. The fragments and tabs lists grow together in addTab, and selectTab walks both
 * by index to show one fragment and hide the rest.
 */
package com.ixdelin.mobile.appmaker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.appmaker.more.MoreFragment;
import com.ixdelin.mobile.module.common.MainTabManager;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.analytics.EventTracker;
import com.ixdelin.mobile.module.common.helpers.AddressDatabase;
import com.ixdelin.mobile.module.common.helpers.ModuleRouter;
import com.ixdelin.mobile.module.common.helpers.ShareHelper;
import com.ixdelin.mobile.module.common.models.Module;
import com.kzt.pj.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The app's start: the enabled modules as tabs in their order, each showing the module's
 * fragment. Modules without a fragment, and those beyond the tab bar's room, are listed by the
 * More tab.
 */
public class MainActivity extends BaseActivity {

    /**
     * Caps module tabs only; the More tab can be a fifth. Example: six modules with fragments give
     * four module tabs, then More with the last two.
     */
    private static final int MAX_MODULE_TABS = 4;

    /**
     * Parallel with tabs: index i in each belongs to the tab at position i, because addTab appends
     * to both at once and selectTab reads both by the same index.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<View> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        copyAddressDatabase();
        EventTracker.logHomePageView(this);
        ShareHelper.cacheShareDomain(this);
        MainTabManager.getInstance().setUnreadView(findViewById(R.id.main_unread));

        ArrayList<Module> modules = ModuleRouter.buildModules(this);
        // Collections.sort is stable, so modules with equal getOrder keep the order buildModules
        // gave them.
        Collections.sort(modules, new Comparator<Module>() {
            @Override
            public int compare(Module a, Module b) {
                // Ascending: a module with order 1 comes before one with order 3.
                return a.getOrder() - b.getOrder();
            }
        });
        ArrayList<Module> more = new ArrayList<>();
        for (Module module : modules) {
            // Only module tabs exist during this loop, so fragments.size() counts them; from the
            // fifth module on, instantiate is skipped and the module goes to More even if it has a
            // fragment class. A class that cannot be created also gives null and goes to More.
            Fragment fragment = fragments.size() < MAX_MODULE_TABS ? instantiate(module.getFragmentClassFullName()) : null;
            if (fragment == null) {
                more.add(module);
            } else {
                addTab(fragment, module.getTitle(), module.getDrawableResID(), module.isHiddenTitle());
            }
        }
        if (!more.isEmpty()) {
            Bundle arguments = new Bundle();
            // The whole overflow list goes into one argument under the key "key".
            arguments.putSerializable("key", more);
            MoreFragment moreFragment = new MoreFragment();
            moreFragment.setArguments(arguments);
            // Added after the loop, so the More tab's index equals the number of module tabs.
            addTab(moreFragment, getString(R.string.activity_main_tab_more), R.mipmap.btn_more_normal, false);
        }
        // Each creation, including one after recreation, starts on the first tab.
        selectTab(0);
    }

    /**
     * Returns null on any failure: an unknown or null class name, a class without a usable
     * no-argument constructor, or one that is not a support Fragment (the ClassCastException is
     * caught too).
     */
    private static Fragment instantiate(String className) {
        try {
            return (Fragment) Class.forName(className).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    private void addTab(Fragment fragment, String title, int icon, boolean hiddenTitle) {
        // Captured before the append, so it is this tab's position; final so the click listener
        // can use it.
        final int index = fragments.size();
        // On recreation the fragment manager has restored the tab's fragment, which is kept.
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        // Matching is by position: the index-th restored fragment takes the place of the freshly
        // built one, which is never added, so no duplicate is stacked in the container.
        if (index < restored.size()) {
            fragment = restored.get(index);
        } else {
            // Added hidden so that selectTab alone decides which fragment shows; the commit runs
            // later, not at once.
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, fragment).hide(fragment).commit();
        }
        fragments.add(fragment);
        TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_main_tab, (LinearLayout) findViewById(R.id.main_tabs), false);
        // A hidden title leaves only the icon on the tab.
        tab.setText(hiddenTitle ? null : title);
        // The icon goes above the text.
        tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        ((LinearLayout) findViewById(R.id.main_tabs)).addView(tab);
        tabs.add(tab);
    }

    /**
     * Each fragment gets its own show or hide transaction, and the tab's selected state and the
     * fragment's user-visible hint follow the same index, so exactly the chosen tab is marked.
     */
    private void selectTab(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                getSupportFragmentManager().beginTransaction().show(fragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(fragment).commit();
            }
            tabs.get(i).setSelected(i == index);
            fragment.setUserVisibleHint(i == index);
        }
    }

    /**
     * The address data ships in the app's assets; it is copied where AddressDatabase opens it.
     */
    private void copyAddressDatabase() {
        // The copy happens only when the file is absent, so an existing copy is kept even if the
        // asset changes; an IOException is printed and the app goes on.
        AddressDatabase database = AddressDatabase.getInstance(this);
        if (!new File(AddressDatabase.dbDirectory, AddressDatabase.dbName).exists()) {
            try {
                database.copyFile(getAssets().open(AddressDatabase.dbName), AddressDatabase.dbName, AddressDatabase.dbDirectory);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
