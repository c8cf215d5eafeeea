/*
 * Turns the lifecycle calls its owner forwards into show and hide callbacks on that owner. The
 * owner must forward onCreate, onActivityCreated, onResume, onPause, onDestroy, onHiddenChanged
 * and setUserVisibleHint, and each lazy callback runs at most once for each proxy.
 */
package com.sytatia.tsd.xl.base;

import android.content.res.Configuration;

import androidx.fragment.app.Fragment;

/**
 * Tells a FragmentOwner when its fragment really shows and hides: resumed and not hidden with the
 * user-visible hint set means visible; pause, hide or a cleared hint means invisible.
 */
public class FragmentProxy {
    private final Fragment fragment;
    private final FragmentOwner owner;
    private boolean activityCreated;
    private boolean lazyBeforeView;
    private boolean lazyAfterView;

    public FragmentProxy(FragmentOwner owner) {
        this.owner = owner;
        // The owner must itself be a Fragment or this cast throws.
        this.fragment = (Fragment) owner;
    }

    private boolean isShown() {
        return fragment.getUserVisibleHint() && !fragment.isHidden();
    }

    public void setUserVisibleHint() {
        // Hint changes before the activity exists, or while the fragment is paused, are ignored
        // here; onResume picks them up later.
        if (!activityCreated || !fragment.isResumed()) return;
        if (fragment.getUserVisibleHint()) {
            show();
        } else {
            owner.onInvisible();
        }
    }

    public void onCreate() {
        if (isShown() && !lazyBeforeView) {
            owner.onLazyBeforeView();
            lazyBeforeView = true;
        }
    }

    public void onActivityCreated() {
        activityCreated = true;
    }

    public void onResume() {
        if (isShown()) show();
    }

    public void onPause() {
        if (isShown()) owner.onInvisible();
    }

    public void onDestroy() {
        // The lazy flags are kept, so the lazy callbacks do not run again for this proxy.
        activityCreated = false;
    }

    public void onHiddenChanged(boolean hidden) {
        if (!fragment.isResumed()) return;
        if (hidden) {
            owner.onInvisible();
        } else if (fragment.getUserVisibleHint()) {
            show();
        }
    }

    /**
     * The bar is set again for the new orientation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (isShown() && owner.immersionBarEnabled()) owner.initImmersionBar();
    }

    private void show() {
        if (!lazyAfterView) {
            owner.onLazyAfterView();
            lazyAfterView = true;
        }
        if (owner.immersionBarEnabled()) owner.initImmersionBar();
        owner.onVisible();
    }
}
