/*
 * Hosts MoreFragment alone in a bare FragmentActivity and checks that it lists the modules passed
 * in its arguments and opens the one tapped. The modules travel as a serializable list under the
 * key argument. The container needs an id before the transaction can add the fragment into it. The
 * unread badge view is registered with MainTabManager before any row is clicked. After the commit
 * the main looper is idled so the fragment's view exists before the list is read.
 */
package com.ixdelin.mobile.appmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.appmaker.more.MoreFragment;
import com.ixdelin.mobile.module.common.MainTabManager;
import com.ixdelin.mobile.module.common.activities.CustomPageActivity;
import com.ixdelin.mobile.module.common.helpers.ModuleRouter;
import com.ixdelin.mobile.module.common.models.Module;
import com.kzt.pj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    @Test
    public void listsTheModulesAndOpensTheTappedOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The offset from listview matters: if the container had the list's own id, the
        // findViewById below would return the container instead of the list.
        container.setId(R.id.listview + 1);
        activity.setContentView(container);
        ArrayList<Module> modules = new ArrayList<>();
        // The third built-in module, which the first row shows as Help.
        modules.add(ModuleRouter.buildModules(activity).get(2));
        // A second module keyed im, built by hand; its title Messages is what the started intent
        // carries.
        modules.add(new Module("im", 5, "", CustomPageActivity.class.getName(), "im", "Messages", R.mipmap.btn_im_normal, false));
        Bundle arguments = new Bundle();
        arguments.putSerializable("key", modules);
        MoreFragment fragment = new MoreFragment();
        fragment.setArguments(arguments);
        View badge = new View(activity);
        // A new View starts VISIBLE, so a later GONE shows that the IM click changed it.
        MainTabManager.getInstance().setUnreadView(badge);
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        // Idling runs the posted commit, which creates the fragment's view.
        shadowOf(activity.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Help", ((TextView) row.findViewById(R.id.module_title)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomPageActivity.class.getName(), help.getComponent().getClassName());
        // The help row sends its module key and content URL, and is_hide_bar as false.
        assertEquals("help", help.getStringExtra("module"));
        assertEquals("http://www.mallapp.example/help.html", help.getStringExtra("content"));
        assertFalse(help.getBooleanExtra("is_hide_bar", true));
        // Opening a module other than IM leaves the badge as it was.
        assertEquals(View.VISIBLE, badge.getVisibility());

        // the IM row clears its unread badge, which no other module can hold here
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The IM row's title travels as the title extra.
        assertEquals("Messages", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
        assertEquals(View.GONE, badge.getVisibility());
    }
}
