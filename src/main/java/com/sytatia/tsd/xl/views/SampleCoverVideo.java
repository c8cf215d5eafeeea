/*
 * A video player view built on StandardGSYVideoPlayer that shows a cover image, turns a single tap
 * into a play/pause toggle, and reports double taps and seek-bar drags to an
 * OnVideoChangeListener. The byStartedClick flag links the seek-bar handlers to the UI-state
 * overrides. While it is set, the playing and buffering states leave the bottom controls and start
 * button alone. Otherwise they hide them. The thumbnail layer is only ever hidden directly by the
 * surface callbacks, because setViewShowState drops every hide request for it. Fullscreen copies
 * receive the cover source and the animation flag, and static factories build linear
 * ObjectAnimators.
 */
package com.sytatia.tsd.xl.views;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.sytatia.tsd.xl.R;

import timber.log.Timber;

/**
 * 专门继承StandardGSYVideoPlayer的视频播放器
 */

public class SampleCoverVideo extends StandardGSYVideoPlayer {

    /**
     * Cover target found in init. The two fields after it record which source was loaded last, so
     * startWindowFullscreen can replay it on the fullscreen copy.
     */
    ImageView mCoverImage;
    String mCoverOriginUrl;
    /**
     * Zero means no resource cover has been set. startWindowFullscreen checks this before
     * replaying.
     */
    int mCoverOriginId = 0;

    /**
     * Time panel that is shown only while the seek bar is being dragged.
     */
    View progressTimeLl;
    /**
     * Set when a seek-bar drag starts. It keeps the controls visible through the playing and
     * buffering states. startPlayLogic, changeUiToNormal, both completion callbacks and
     * hideAllWidget clear it.
     */
    protected boolean byStartedClick;
    View pageLoading;

    /**
     * Replaces the inherited gestureDetector in both constructors. Both fields point at the same
     * instance, so the base touch handling dispatches to these callbacks.
     */
    protected GestureDetector bearGestureDetector;
    float num[] = {-30f, -20f, 0f, 20f, 30f};

    public SampleCoverVideo(Context context) {
        super(context);
        // This runs after super(context) has returned, so it overrides any detector the parent set
        // up during construction. The listener is identical in both constructors.
        gestureDetector = bearGestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                doubleClick(e);
                touchDoubleUp();
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap only toggles playback when no drag gesture is adjusting position, volume
                // or brightness. This stops the end of a swipe from also pausing the video.
                if (!mChangePosition && !mChangeVolume && !mBrightness)
                    onClickUiToggle();
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                touchLongPress(e);
            }
        });
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same detector setup as the one-argument constructor; keep the two in step when editing
        // either.
        gestureDetector = bearGestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                doubleClick(e);
                touchDoubleUp();
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!mChangePosition && !mChangeVolume && !mBrightness)
                    onClickUiToggle();
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                touchLongPress(e);
            }
        });
    }

    @Override
    protected void init(Context context) {
        // Views are looked up after super.init, which inflates the layout from getLayoutId.
        // Earlier lookups would return null.
        super.init(context);
        //增加封面
        mCoverImage = findViewById(R.id.thumbImage);
        progressTimeLl = findViewById(R.id.progressTimeLl);
        pageLoading = findViewById(R.id.pageLoading);

        // While nothing is playing (state -1, normal or error), the thumbnail layer is forced
        // visible so the cover shows before the first frame.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_sample_conver;
    }

    /**
     * Glide 加载封面
     */
    public void  loadCoverImage(String url) {
        // The stored URL is the plain one that startWindowFullscreen passes on. The query asks the
        // object storage service for a JPEG frame instead of the whole video.
        mCoverOriginUrl = url;
        // The spinner stays up and the start button stays hidden until one of the Glide callbacks
        // below runs.
        pageLoading.setVisibility(VISIBLE);
        mStartButton.setVisibility(GONE);
        // RequestOptions.frame takes microseconds: 40000 * 25 = 1,000,000 µs. Caching is turned
        // off, and the decoded image is capped at 500x500.
        Glide.with(getContext().getApplicationContext())
                .setDefaultRequestOptions(new RequestOptions().frame(40000 * 25))//读取1秒处的帧
                .load(url + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_0,h_0,m_fast,ar_auto")
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(500,500)
                .error(R.mipmap.image_placeholder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        pageLoading.setVisibility(GONE);
                        mStartButton.setVisibility(VISIBLE);
                        mCoverImage.setImageResource(R.mipmap.image_placeholder);
                        // Returning false from either callback lets Glide go on and apply the
                        // error or loaded drawable to the target itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        pageLoading.setVisibility(GONE);
                        mStartButton.setVisibility(VISIBLE);
                        mCoverImage.setImageDrawable(resource);
                        return false;
                    }
                })
                .into(mCoverImage);
    }

    /**
     * 加载静态资源里面的图片
     */
    public void loadCoverImageBy(int coverImgSrc) {
        // Stores the id so startWindowFullscreen can pass the same resource to the fullscreen
        // player.
        mCoverOriginId = coverImgSrc;
        mCoverImage.setImageResource(coverImgSrc);
    }

    /**
     * 全屏时将对应处理参数逻辑赋给全屏播放器
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The cast works only because the base class creates the fullscreen player from this
        // class. A URL cover wins over a resource cover; with neither set, the copy keeps its
        // layout default.
        SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        if(mCoverOriginUrl != null){
            sampleCoverVideo.loadCoverImage(mCoverOriginUrl);
        }else if(mCoverOriginId != 0){
            sampleCoverVideo.loadCoverImageBy(mCoverOriginId);
        }
        return sampleCoverVideo;
    }

    /**
     * Empty hook. doubleClick calls it before notifying the listener, so a subclass can add a
     * double-tap effect here.
     */
    public void addLove(MotionEvent e) {

    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        //下面这里替换成你自己的强制转化
        SampleCoverVideo sampleVideo = (SampleCoverVideo) super.showSmallVideo(size, actionBar, statusBar);
        // The small-window copy loses its start button. After this, that copy's mStartButton is
        // null.
        sampleVideo.mStartButton.setVisibility(GONE);
        sampleVideo.mStartButton = null;
        return sampleVideo;
    }

    /***
     * 继承后重写，针对继承GSYVideoPlayer的也要重写，这里参数一定要转成你的类，不然会有问题
     */
    @Override
    protected void cloneParams(GSYBaseVideoPlayer gsyBaseVideoPlayer, GSYBaseVideoPlayer gsyVideoPlayer) {
        super.cloneParams(gsyBaseVideoPlayer, gsyVideoPlayer);
        // Both casts assume the two players are SampleCoverVideo. Copying mShowFullAnimation lets
        // clearFullscreenLayout on the copy pick the same delay rule.
        SampleCoverVideo sf = (SampleCoverVideo) gsyBaseVideoPlayer;
        SampleCoverVideo sd = (SampleCoverVideo) gsyVideoPlayer;
        sd.mShowFullAnimation = sf.mShowFullAnimation;
    }

    /**
     * 全屏，非重力感应下，页面的显示效果
     */
    @Override
    protected void clearFullscreenLayout() {
        // This does nothing until the fullscreen enter animation has finished, so an early exit
        // cannot interrupt it.
        if (!mFullAnimEnd) {
            return;
        }
        mIfCurrentIsFullscreen = false;
        int delay = 0;
        if (mOrientationUtils != null) {
            // backToProtVideo returns how long to wait for the rotation back to portrait. That
            // wait is only kept when mShowFullAnimation is set.
            delay = mOrientationUtils.backToProtVideo();
            mOrientationUtils.setEnable(false);
            if (mOrientationUtils != null) {
                mOrientationUtils.releaseListener();
                mOrientationUtils = null;
            }
        }
        if (!mShowFullAnimation) {
            delay = 0;
        }

        final ViewGroup vp = CommonUtil.scanForActivity(getContext()).findViewById(Window.ID_ANDROID_CONTENT);
        // The fullscreen copy lives in the activity content view under getFullId(). It is marked
        // as not fullscreen before this player is restored.
        final View oldF = vp.findViewById(getFullId());
        if (oldF != null) {
            SampleCoverVideo gsyVideoPlayer = (SampleCoverVideo) oldF;
            gsyVideoPlayer.mIfCurrentIsFullscreen = false;
        }

        if (delay == 0) {
            backToNormal();
        } else {
            // Restoring after the delay lets the orientation change finish first. With a delay of
            // 0, the restore runs at once on this call.
            postDelayed(()->backToNormal(), delay);
        }
    }

    /*************************************专属监听************************************/
    public interface OnVideoChangeListener {
        void showViews();

        void hideViews();

        void onDoubleClick(MotionEvent e);
    }

    protected OnVideoChangeListener onVideoChangeListener;

    public void setOnVideoChangeListener(OnVideoChangeListener onVideoChangeListener) {
        this.onVideoChangeListener = onVideoChangeListener;
    }

    /**
     * Runs after doubleClick on every double tap; only logs here.
     */
    protected void touchDoubleUp() {
        Timber.i("Sample touchDoubleUp:");
    }

    /**
     * 双击
     */
    protected void doubleClick(MotionEvent e) {
        Timber.i("doubleClick");
        // The hook runs first, then the listener, if one is set.
        addLove(e);
        if (onVideoChangeListener != null) {
            onVideoChangeListener.onDoubleClick(e);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Any request to hide the thumbnail layer is ignored, so the base class's UI-state changes
        // can only show it. The surface callbacks below hide it with setVisibility directly, which
        // avoids this filter.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    /**
     * 播放的时候调用
     */
    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // Hides the cover once the surface has been updated, which means a frame has been drawn.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // For render types other than TEXTURE, the cover is hidden as soon as the surface exists.
        // TEXTURE waits for onSurfaceUpdated.
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE) {
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
                mThumbImageViewLayout.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        Timber.i("Sample hideAllWidget");
        // After the auto-hide that follows a seek drag, the outside views are brought back. The
        // flag is cleared so this happens only once per drag.
        if (byStartedClick && onVideoChangeListener != null) {
            onVideoChangeListener.showViews();
        }
        byStartedClick = false;
    }

    @Override
    protected void onClickUiToggle() {
        // Any state other than playing resumes. That includes paused and also states such as
        // normal or error.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else {
            onVideoResume(false);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // Progress is a percentage of getDuration(). For example, 25 of a 200000 duration gives
        // 50000, which is shown while dragging.
        int time = seekBar.getProgress() * getDuration() / 100;
        mCurrentTimeTextView.setText(CommonUtil.stringForTime(time));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The flag is set before super runs, so the playing and buffering UI methods called during
        // the drag keep the controls visible.
        byStartedClick = true;
        progressTimeLl.setVisibility(View.VISIBLE);
        if (onVideoChangeListener != null) {
            onVideoChangeListener.hideViews();
        }
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        progressTimeLl.setVisibility(View.INVISIBLE);
        if (onVideoChangeListener != null) {
            onVideoChangeListener.showViews();
        }

        // The base callbacks are reported only when this player owns the current media listener.
        // Which one is used depends on whether the player is fullscreen.
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            if (isIfCurrentIsFullscreen()) {
                Debuger.printfLog("onClickSeekbarFullscreen");
                mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, this);
            } else {
                Debuger.printfLog("onClickSeekbar");
                mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, this);
            }
        }

        // The seek happens only once playback has started (mHadPlay). The target uses the same
        // percentage conversion as onProgressChanged. Errors from the manager are logged, not
        // thrown.
        if (getGSYVideoManager() != null && mHadPlay) {
            try {
                int time = seekBar.getProgress() * getDuration() / 100;
                getGSYVideoManager().seekTo(time);
            } catch (Exception e) {
                Debuger.printfWarning(e.toString());
            }
        }
        // Playback resumes after every drag, even when the player was paused before it.
        onVideoResume(false);
        mHadSeekTouch = false;
        // In idle, completed or error states the controls stay as they are. In other states they
        // are hidden, which also triggers the showViews path in hideAllWidget.
        if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR && getActivityContext() != null) {
            hideAllWidget();
            setViewShowState(mLockScreen, GONE);
            if (mHideKey && mIfCurrentIsFullscreen && mShowVKey) {
                CommonUtil.hideNavKey(mContext);
            }
        }

    }

    @Override
    public void seekTo(long time) {
        super.seekTo(time);
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
        // A new playback run clears any leftover drag flag and restores the outside views.
        byStartedClick = false;
        if (onVideoChangeListener != null) {
            onVideoChangeListener.showViews();
        }
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        byStartedClick = false;
        Timber.i("Sample changeUiToNormal:");
        // The thin bottom progress bar is kept visible in every UI state handled here, so it is
        // never left hidden.
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        Timber.i("Sample changeUiToPreparingShow");
        // While preparing, the controls are hidden without checking byStartedClick.
        setViewShowState(mBottomContainer,  View.INVISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        Timber.i("Sample changeUiToPlayingBufferingShow" + byStartedClick);
        setViewShowState(mBottomProgressBar, VISIBLE);
        // Only a seek drag in progress keeps the bottom bar and start button visible while
        // buffering.
        if (!byStartedClick) {
            setViewShowState(mBottomContainer,  View.INVISIBLE);
            setViewShowState(mStartButton, View.INVISIBLE);
        }
    }

    @Override
    public void onAutoCompletion() {
        // The flag is cleared before super, so any UI change super triggers already sees the drag
        // as over.
        byStartedClick = false;
        super.onAutoCompletion();
        Timber.i("Sample onAutoCompletion");
    }

    @Override
    public void onCompletion() {
        // Same ordering as onAutoCompletion.
        byStartedClick = false;
        super.onCompletion();
        Timber.i("Sample onCompletion");
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        setViewShowState(mBottomProgressBar, VISIBLE);
        // Same rule as the buffering state: outside a seek drag, playing shows only the progress
        // bar.
        if (!byStartedClick) {
            setViewShowState(mBottomContainer,  View.INVISIBLE);
            setViewShowState(mStartButton, View.INVISIBLE);
        }
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        Timber.i("Sample startAfterPrepared");
        // Once playback starts after preparing, the controls are hidden whether or not the flag is
        // set.
        setViewShowState(mBottomContainer,  View.INVISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
    }

    public void setByStartedClick(boolean byStartedClick) {
        // Lets outside code mark a drag. This changes whether the playing and buffering states
        // hide the controls.
        this.byStartedClick = byStartedClick;
        Timber.i("Sample setByStartedClick");
    }

    /******
     * 双击
     *************************************************************************/

    public static ObjectAnimator scale(View view, String forName, float from, float to, long duration, long delay) {
        // forName is the float property to animate, for example "scaleX". The animator is returned
        // without being started.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, forName, from, to);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setStartDelay(delay);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    public static ObjectAnimator translationX(View view, float from, float to, long duration, long delay) {
        // All these factories share one pattern: linear timing, the given start delay in
        // milliseconds, and a duration. The caller must start the animator.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", from, to);
        translationX.setInterpolator(new LinearInterpolator());
        translationX.setStartDelay(delay);
        translationX.setDuration(duration);
        return translationX;
    }

    public static ObjectAnimator translationY(View view, float from, float to, long duration, long delay) {
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", from, to);
        translationY.setInterpolator(new LinearInterpolator());
        translationY.setStartDelay(delay);
        translationY.setDuration(duration);
        return translationY;
    }

    public static ObjectAnimator alpha(View view, float from, float to, long duration, long delay) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", from, to);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setStartDelay(delay);
        alpha.setDuration(duration);
        return alpha;
    }

    /**
     * values are rotation keyframes in degrees. For example, (0, 20, -20, 0) animates through each
     * value in turn.
     */
    public static ObjectAnimator rotation(View view, long duration, long delay, float... values) {
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", values);
        rotation.setDuration(duration);
        rotation.setStartDelay(delay);
        // An identity interpolator gives the same constant-rate timing as the LinearInterpolator
        // used by the other factories.
        rotation.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });
        return rotation;
    }
}
