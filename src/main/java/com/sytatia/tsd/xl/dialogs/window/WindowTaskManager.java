/*
 * Process-wide queue of windows, each tied to the activity that added it, with at most one window
 * showing at a time. show() drops the showing window if it has closed or its activity is gone,
 * removes queued windows whose activities are gone, and then shows the showable window of highest
 * priority in that window's own activity. Each shown window's dismiss listener calls show() again,
 * which moves through the queue until nothing showable is left.
 */
package com.sytatia.tsd.xl.dialogs.window;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows queued windows one at a time: the showable one of highest priority first, the next when
 * it is dismissed.
 */
public class WindowTaskManager {
    private static final WindowTaskManager INSTANCE = new WindowTaskManager();
    private final List<WindowWrapper> queue = new ArrayList<>();
    private final Map<WindowWrapper, Activity> activities = new HashMap<>();
    private WindowWrapper showing;

    public static WindowTaskManager getInstance() {
        return INSTANCE;
    }

    public WindowTaskManager addWindow(Activity activity, WindowWrapper wrapper) {
        // Wrappers that are null or have no window are ignored.
        if (wrapper != null && wrapper.getWindow() != null) {
            queue.add(wrapper);
            activities.put(wrapper, activity);
        }
        return this;
    }

    /**
     * Windows of finished activities are dropped unshown.
     */
    public void show(Activity activity) {
        if (showing != null) {
            // A window that is still open in a live activity holds up the queue.
            if (showing.getWindow().isShowing() && !gone(activities.get(showing))) return;
            activities.remove(showing);
            showing = null;
        }
        for (WindowWrapper wrapper : new ArrayList<>(queue)) {
            if (gone(activities.get(wrapper))) {
                queue.remove(wrapper);
                activities.remove(wrapper);
            }
        }
        WindowWrapper next = null;
        for (WindowWrapper wrapper : queue) {
            // The comparison is strictly greater, so among equal priorities the earliest added
            // wins; for example, priorities 1, 3, 3 pick the first 3. Windows that may not show
            // stay in the queue.
            if (wrapper.isCanShow() && (next == null || wrapper.getPriority() > next.getPriority())) next = wrapper;
        }
        if (next == null) return;
        queue.remove(next);
        showing = next;
        final WindowWrapper current = next;
        current.getWindow().setOnWindowDismissListener(() -> {
            // This guard keeps a late dismiss from clearing a newer showing window.
            if (showing == current) showing = null;
            activities.remove(current);
            show(activity);
        });
        current.getWindow().show(activities.get(current));
    }

    private static boolean gone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
