package com.sytatia.tsd.xl.base;

/**
 * A fragment whose life is told to it by a FragmentProxy: shown/hidden, and the immersion bar.
 */
public interface FragmentOwner {
    /**
     * Once, on first becoming visible, before the view is made.
     */
    void onLazyBeforeView();

    /**
     * Once, on first becoming visible after the view is made.
     */
    void onLazyAfterView();

    void onVisible();

    void onInvisible();

    void initImmersionBar();

    boolean immersionBarEnabled();
}
