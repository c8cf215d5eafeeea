/*
 * Shows one media item full screen, either as a looping video player or as a zoomable image,
 * depending on the "fileType" argument. onCreateView reads the "url" and "fileType" arguments and
 * sets up tap and close handlers that finish the hosting activity with a slide-out animation.
 * onLazyLoad then either configures the player or starts the image load. getCurPlay prefers the
 * fullscreen window player when one exists, so onInvisible and onDestroy pause or release
 * whichever player is actually showing.
 */
package com.sytatia.tsd.xl.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.photoview.PhotoView;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.base.BaseFragment;
import com.sytatia.tsd.xl.views.SampleCoverVideo;

public class PhotoViewFragment extends BaseFragment {

    public static final String TAG = "PhotoViewFragment";

    @BindView(R.id.playerV)
    SampleCoverVideo video;
    @BindView(R.id.photoView)
    PhotoView photoView;
    @BindView(R.id.photoCloseFl)
    View photoCloseFl;
    @BindView(R.id.photoLoadingV)
    View photoLoadingV;
    GSYVideoOptionBuilder gsyVideoOptionBuilder;
    String url;
    String fileType;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_photo_view);
        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        // The arguments bundle must be set before the fragment is created, since a null bundle
        // throws here; both values are only used later, in onLazyLoad.
        fileType = getArguments().getString("fileType");
        url = getArguments().getString("url");

        // A tap anywhere on the photo closes the whole hosting activity, not just this fragment.
        photoView.setOnPhotoTapListener((view, x, y) -> {
            context.finish();
            context.overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
        });

        photoCloseFl.setOnClickListener(view -> {
            context.finish();
            context.overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
        });
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();

        // Calling equalsIgnoreCase on the literal means a null fileType falls through to the image
        // branch, while "video" in any letter case picks the player.
        if ("VIDEO".equalsIgnoreCase(fileType)) {
            photoView.setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);
            // The close frame is shown only for video; loadPic hides it, which leaves a photo tap
            // as the way to close an image.
            photoCloseFl.setVisibility(View.VISIBLE);
            video.loadCoverImage(url);
            video.getTitleTextView().setVisibility(View.GONE);
            video.getBackButton().setVisibility(View.GONE);
            video.getFullscreenButton().setVisibility(View.GONE);
            // None of these options reach the player until build(video) runs at the end. Touch
            // gestures are off, playback loops, and the stream is not cached while it plays.
            gsyVideoOptionBuilder
                    .setIsTouchWiget(false)
                    .setUrl(url)
                    .setCacheWithPlay(false)
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setPlayTag(TAG)
                    .setShowFullAnimation(true)
                    .setNeedLockFull(true)
                    .setShowPauseCover(true)
                    .setNeedShowWifiTip(true)
                    .setLooping(true)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                    })
                    .build(video);
        } else {
            loadPic(url);
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // This null check covers the case where the views are already unbound and getCurPlay
        // returns null.
        if (getCurPlay() != null) {
            getCurPlay().onVideoPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getCurPlay() != null) {
            getCurPlay().release();
        }
    }

    private GSYVideoPlayer getCurPlay() {
        if (video == null) {
            return null;
        }
        // After the player enters fullscreen, a separate window player holds playback, so pausing
        // or releasing the inline view alone would leave that player running.
        if (video.getFullWindowPlayer() != null) {
            return  video.getFullWindowPlayer();
        }
        return video;
    }

    private void loadPic(String url) {
        photoCloseFl.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        video.setVisibility(View.GONE);
        // The loading view stays visible until one of the listener callbacks below hides it.
        photoLoadingV.setVisibility(View.VISIBLE);
        // DiskCacheStrategy.ALL keeps both the source data and the decoded result on disk, so
        // reopening the same url can skip the network.
        Glide.with(getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.image_placeholder).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                photoLoadingV.setVisibility(View.GONE);
                photoView.setImageResource(R.mipmap.image_placeholder);
                // Returning true marks the event as handled, so Glide does not set the error
                // drawable on the target itself; the placeholder is applied by hand here instead.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                photoLoadingV.setVisibility(View.GONE);
                photoView.setImageDrawable(resource);
                // The true return likewise stops Glide from setting the resource, so the drawable
                // is assigned directly.
                return true;
            }
        }).into(photoView);
    }
}
