package com.sytatia.tsd.xl.dialogs.window;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows queued windows one at a time: the showable one of highest priority first, the next when
 * it is dismissed.
 */
public class WindowTaskManager {
    private static final WindowTaskManager INSTANCE = new WindowTaskManager();
    private final List<WindowWrapper> queue = new ArrayList<>();
    private WindowWrapper showing;

    public static WindowTaskManager getInstance() {
        return INSTANCE;
    }

    public WindowTaskManager addWindow(Activity activity, WindowWrapper wrapper) {
        if (wrapper != null && wrapper.getWindow() != null) queue.add(wrapper);
        return this;
    }

    public void show(Activity activity) {
        if (showing != null) {
            if (showing.getWindow().isShowing()) return;
            showing = null;
        }
        WindowWrapper next = null;
        for (WindowWrapper wrapper : queue) {
            if (wrapper.isCanShow() && (next == null || wrapper.getPriority() > next.getPriority())) next = wrapper;
        }
        if (next == null || activity == null || activity.isFinishing()) return;
        queue.remove(next);
        showing = next;
        final WindowWrapper current = next;
        current.getWindow().setOnWindowDismissListener(() -> {
            if (showing == current) showing = null;
            show(activity);
        });
        current.getWindow().show(activity);
    }
}
