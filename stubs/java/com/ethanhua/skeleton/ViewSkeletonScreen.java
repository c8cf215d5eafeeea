// Stand-in for the Skeleton library (com.ethanhua.skeleton): puts a placeholder layout in the
// place of a view while its content loads, pulsing for the given duration, and puts the view back
// when hidden. No shimmer gradient.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ViewSkeletonScreen implements SkeletonScreen {
    private final View actualView;
    private final View skeletonView;
    private final int duration;

    private ViewSkeletonScreen(Builder builder) {
        actualView = builder.view;
        duration = builder.duration;
        skeletonView = LayoutInflater.from(actualView.getContext()).inflate(builder.layout, (ViewGroup) actualView.getParent(), false);
    }

    @Override
    public void show() {
        swap(actualView, skeletonView);
        AlphaAnimation pulse = new AlphaAnimation(1f, 0.5f);
        pulse.setDuration(duration);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        skeletonView.startAnimation(pulse);
    }

    @Override
    public void hide() {
        skeletonView.clearAnimation();
        swap(skeletonView, actualView);
    }

    private static void swap(View from, View to) {
        ViewGroup parent = (ViewGroup) from.getParent();
        if (parent == null) return;
        int index = parent.indexOfChild(from);
        parent.removeView(from);
        parent.addView(to, index, from.getLayoutParams());
    }

    public static class Builder {
        private final View view;
        private int layout;
        private int duration = 1000;

        Builder(View view) {
            this.view = view;
        }

        public Builder load(int layout) {
            this.layout = layout;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * The shimmer's colour; this stand-in draws no shimmer.
         */
        public Builder color(int color) {
            return this;
        }

        /**
         * The shimmer's angle; this stand-in draws no shimmer.
         */
        public Builder angle(int angle) {
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
