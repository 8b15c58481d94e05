// Stand-in for the Android support library class android.support.v4.app.FragmentTransaction,
// written for this project: commit runs the steps at once on the manager.
package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {

    private final FragmentManager manager;
    private final List<Runnable> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /** Adds the fragment, its view going into the view with that id (in the activity, or in the parent fragment's view). */
    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        ops.add(() -> manager.add(fragment, null, containerViewId, null));
        return this;
    }

    FragmentTransaction add(ViewGroup container, Fragment fragment, String tag) {
        ops.add(() -> manager.add(fragment, container, container.getId(), tag));
        return this;
    }

    FragmentTransaction attach(Fragment fragment) {
        ops.add(() -> manager.attach(fragment));
        return this;
    }

    FragmentTransaction detach(Fragment fragment) {
        ops.add(() -> manager.detach(fragment));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        ops.add(() -> manager.setHidden(fragment, true));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        ops.add(() -> manager.setHidden(fragment, false));
        return this;
    }

    /** Runs the steps now; there is no back stack, so this returns -1. */
    public int commit() {
        for (Runnable op : ops) op.run();
        ops.clear();
        return -1;
    }
}
