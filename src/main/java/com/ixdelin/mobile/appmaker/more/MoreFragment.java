/*
 * Lists the modules passed in the fragment's arguments and opens each one's activity when its row
 * is tapped. onCreate reads the list and records the first positions of the IM, support and member
 * modules, which it finds by their button drawable. onCreateView then builds the toolbar and the
 * list through initViews. A tap looks up the module's activity class by name and passes the
 * module's fields as intent extras. For the IM or support row it also clears that unread count in
 * MainTabManager and may hide the shared unread badge.
 */
package com.ixdelin.mobile.appmaker.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.kzt.pj.R;
import com.ixdelin.mobile.appmaker.adapter.ModuleListAdapter;
import com.ixdelin.mobile.module.common.helpers.NetworkUtils;
import com.ixdelin.mobile.module.common.MainTabManager;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.CustomModule;
import com.ixdelin.mobile.module.common.models.Module;

import java.util.ArrayList;

public class MoreFragment extends Fragment {

    private Context context;
    private ArrayList<Module> modules;
    /**
     * First position whose drawable is the IM button, or -1 when there is none; it is set once in
     * onCreate and compared with the tapped position.
     */
    private int imIndex = -1;
    private int supportIndex = -1;
    /**
     * Works like imIndex but for the member button, and is only read to decide whether other badge
     * sources remain.
     */
    private int memberIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments, modules stays null and all three indexes stay -1.
        if (null == bundle) return;
        // The unchecked cast assumes the caller stored an ArrayList of Module under "key".
        modules = (ArrayList<Module>) bundle.getSerializable("key");
        if (null != modules) {
            for (int i = 0; i < modules.size(); i++) {
                // Each index keeps only its first match, and the else-if chain gives any one
                // module at most one index.
                if (imIndex == -1 && modules.get(i).getDrawableResID() == R.mipmap.btn_im_normal) {
                    imIndex = i;
                } else if (supportIndex == -1 && modules.get(i).getDrawableResID() == R.mipmap.btn_support_normal) {
                    supportIndex = i;
                } else if (memberIndex == -1 && modules.get(i).getDrawableResID() == R.mipmap.btn_member_normal) {
                    memberIndex = i;
                }
            }
        }
    }

    private void initViews(View view) {
        context = getActivity();

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_main_tab_more);

        final ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(new ModuleListAdapter(context,modules));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A class name that doesn't resolve is caught below and only logged, so no screen
                // opens and no unread count changes.
                String activityClassName = modules.get(position).getActivityClassFullName();
                try {
                    Class clazz = Class.forName(activityClassName);
                    Intent intent = new Intent(context, clazz);
                    intent.putExtra("module", modules.get(position).getModule());
                    intent.putExtra("title", modules.get(position).getTitle());
                    intent.putExtra("content", modules.get(position).getContent());
                    // Custom and CMS modules add their own extras on top of the common module,
                    // title and content.
                    if (modules.get(position) instanceof CustomModule) {
                        CustomModule customModule = (CustomModule) modules.get(position);
                        intent.putExtra("is_hide_bar", customModule.isHideBar());
                        intent.putExtra("need_identify", customModule.isNeedIdentify());
                    }
                    if (modules.get(position) instanceof CmsModule) {
                        CmsModule cmsModule = (CmsModule) modules.get(position);
                        intent.putExtra("show_category", cmsModule.isShowCategory());
                        intent.putExtra("layout", cmsModule.getLayout());
                    }
                    startActivity(intent);
                    if (position == imIndex) {
                        MainTabManager.getInstance().clearImUnread();
                        // If IM is the only badge source in the list, the badge is hidden at once.
                        // Otherwise it is left as is while a network check passes, and hidden when
                        // none does.
                        if (supportIndex == -1 && memberIndex == -1) {
                            MainTabManager.getInstance().getUnreadView().setVisibility(View.GONE);
                        } else if (NetworkUtils.isWifiNetwork(context) || NetworkUtils.isNetworkAvailable(context)) {

                        } else {
                            MainTabManager.getInstance().getUnreadView().setVisibility(View.GONE);
                        }
                    } else if (position == supportIndex) {
                        MainTabManager.getInstance().clearSupportUnread();
                        // The support row follows the same rule as the IM row, with the
                        // mobile-network test as its first check.
                        if (imIndex == -1 && memberIndex == -1) {
                            MainTabManager.getInstance().getUnreadView().setVisibility(View.GONE);
                        } else if (NetworkUtils.isMobileNetwork(context) || NetworkUtils.isNetworkAvailable(context)) {

                        } else {
                            MainTabManager.getInstance().getUnreadView().setVisibility(View.GONE);
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
