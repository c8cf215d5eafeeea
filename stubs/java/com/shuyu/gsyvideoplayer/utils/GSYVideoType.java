// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the player draws on a TextureView only.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int TEXTURE = 0;

    public static int getRenderType() {
        return TEXTURE;
    }
}
