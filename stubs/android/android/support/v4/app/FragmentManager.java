// Stand-in for the Android support library class android.support.v4.app.FragmentManager, written
// for this project: keeps the fragments of an activity (or of a parent fragment) and brings them to
// its own state.
package android.support.v4.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    private static final int INITIALIZING = 0;
    private static final int CREATED = 1;
    private static final int RESUMED = 2;
    private static final int DESTROYED = 3;

    private final FragmentActivity activity;
    private final Fragment parent;
    private final List<Fragment> active = new ArrayList<>();
    private int state = INITIALIZING;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** The added fragments, in the order they were added; detached pager pages are left out. */
    public List<Fragment> getFragments() {
        List<Fragment> added = new ArrayList<>();
        for (Fragment f : active) {
            if (!f.detached) added.add(f);
        }
        return added;
    }

    /** The fragment added last into the view with that id. */
    public Fragment findFragmentById(int id) {
        for (int i = active.size() - 1; i >= 0; i--) {
            if (active.get(i).containerId == id) return active.get(i);
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment f : active) {
            if (tag != null && tag.equals(f.tag)) return f;
        }
        return null;
    }

    void add(Fragment f, ViewGroup container, int containerId, String tag) {
        f.container = container;
        f.containerId = containerId;
        f.tag = tag;
        f.detached = false;
        active.add(f);
        moveToState(f);
    }

    void attach(Fragment f) {
        f.detached = false;
        moveToState(f);
    }

    void detach(Fragment f) {
        f.detached = true;
        f.performDestroyView();
    }

    void setHidden(Fragment f, boolean hidden) {
        f.hidden = hidden;
        if (f.view != null) f.view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /** Each added fragment as its class, container, tag, hidden state and arguments. */
    ArrayList<Bundle> save() {
        ArrayList<Bundle> saved = new ArrayList<>();
        for (Fragment f : getFragments()) {
            Bundle fragmentState = new Bundle();
            fragmentState.putString("class", f.getClass().getName());
            fragmentState.putInt("container", f.containerId);
            fragmentState.putString("tag", f.tag);
            fragmentState.putBoolean("hidden", f.hidden);
            fragmentState.putBundle("arguments", f.getArguments());
            saved.add(fragmentState);
        }
        return saved;
    }

    /** Makes the saved fragments again, in the order they were added, as a recreated activity has them. */
    void restore(List<Bundle> saved) {
        for (Bundle fragmentState : saved) {
            try {
                Fragment f = (Fragment) Class.forName(fragmentState.getString("class")).newInstance();
                f.setArguments(fragmentState.getBundle("arguments"));
                f.hidden = fragmentState.getBoolean("hidden");
                add(f, null, fragmentState.getInt("container"), fragmentState.getString("tag"));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("fragment " + fragmentState.getString("class") + " can't be made again", e);
            }
        }
    }

    void dispatchCreate() {
        if (state == INITIALIZING) state = CREATED;
        moveAll();
    }

    void dispatchResume() {
        state = RESUMED;
        moveAll();
    }

    void dispatchPause() {
        state = CREATED;
        for (Fragment f : new ArrayList<>(active)) f.performPause();
    }

    void dispatchDestroy() {
        state = DESTROYED;
        for (Fragment f : new ArrayList<>(active)) f.performDestroy();
    }

    private void moveAll() {
        for (Fragment f : new ArrayList<>(active)) moveToState(f);
    }

    /** Creates the fragment and its view (when its container can be found) and resumes it. */
    private void moveToState(Fragment f) {
        if (f.detached || state == INITIALIZING || state == DESTROYED) return;
        f.activity = parent != null ? parent.activity : activity;
        if (!f.created) f.performCreate();
        if (!f.viewCreated) {
            ViewGroup container = f.container != null ? f.container : findContainer(f.containerId);
            if (container == null) return;
            f.performCreateView(container);
        }
        if (state == RESUMED) f.performResume();
    }

    private ViewGroup findContainer(int id) {
        if (parent == null) return activity.findViewById(id);
        return parent.view == null ? null : parent.view.findViewById(id);
    }
}
