/*
 * Immutable wrapper that can only be built through its Builder, which copies each field once.
 * WindowTaskManager reads priority and canShow to choose the next window, and calls the wrapped
 * window to show it.
 */
package com.sytatia.tsd.xl.dialogs.window;

/**
 * A window queued in WindowTaskManager, with its priority (higher shows first) and whether it may
 * show now.
 */
public class WindowWrapper {
    private final int priority;
    private final WindowType windowType;
    private final boolean canShow;
    private final IWindow window;

    private WindowWrapper(Builder builder) {
        priority = builder.priority;
        windowType = builder.windowType;
        canShow = builder.canShow;
        window = builder.window;
    }

    public int getPriority() {
        return priority;
    }

    public WindowType getWindowType() {
        return windowType;
    }

    public boolean isCanShow() {
        return canShow;
    }

    public IWindow getWindow() {
        return window;
    }

    public static class Builder {
        /**
         * Defaults to 0; higher values are picked first, and ties go to the window queued earlier.
         */
        private int priority;
        /**
         * A builder left unset yields a DIALOG that may show; with a null window,
         * WindowTaskManager ignores the wrapper.
         */
        private WindowType windowType = WindowType.DIALOG;
        private boolean canShow = true;
        private IWindow window;

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder windowType(WindowType windowType) {
            this.windowType = windowType;
            return this;
        }

        public Builder setCanShow(boolean canShow) {
            this.canShow = canShow;
            return this;
        }

        public Builder window(IWindow window) {
            this.window = window;
            return this;
        }

        public WindowWrapper build() {
            return new WindowWrapper(this);
        }
    }
}
