// Stand-in for the Skeleton library (com.ethanhua.skeleton).
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
