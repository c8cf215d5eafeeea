// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): a plain player view on MediaPlayer. Its
// layout (getLayoutId) holds the views with this stand-in's ids: surface_container, thumb, start,
// title, back, fullscreen, current, total, progress, bottom_progressbar, layout_bottom,
// lock_screen. Full screen and the small window are copies of the player laid over the activity.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public abstract class GSYBaseVideoPlayer extends FrameLayout implements SeekBar.OnSeekBarChangeListener,
        TextureView.SurfaceTextureListener, GSYVideoManager.Listener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected Context mContext;
    protected int mCurrentState = -1;
    protected String mOriginUrl;
    protected String mTitle = "";
    protected boolean mLooping;
    protected boolean mHadPlay;
    protected boolean mHadSeekTouch;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mShowFullAnimation;
    protected boolean mFullAnimEnd = true;
    protected boolean mHideKey = true;
    protected boolean mShowVKey;
    protected GestureDetector gestureDetector;
    protected VideoAllCallBack mVideoAllCallBack;
    protected OrientationUtils mOrientationUtils;

    protected ViewGroup mTextureViewContainer;
    protected ViewGroup mThumbImageViewLayout;
    protected View mStartButton;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected SeekBar mProgressBar;
    protected ProgressBar mBottomProgressBar;
    protected ViewGroup mBottomContainer;
    protected View mLockScreen;

    /**
     * Each player has its own manager here, and cloneParams hands that same manager to the
     * full-screen and small-window copies; the library instead plays every player through the
     * single shared GSYVideoManager.instance().
     */
    private GSYVideoManager manager = new GSYVideoManager();
    private GSYBaseVideoPlayer fullWindowPlayer;
    private Surface surface;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            showProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING) handler.postDelayed(this, 300);
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        mTextureViewContainer = findViewById(R.id.surface_container);
        mThumbImageViewLayout = findViewById(R.id.thumb);
        mStartButton = findViewById(R.id.start);
        mTitleTextView = findViewById(R.id.title);
        mBackButton = findViewById(R.id.back);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mCurrentTimeTextView = findViewById(R.id.current);
        mTotalTimeTextView = findViewById(R.id.total);
        mProgressBar = findViewById(R.id.progress);
        mBottomProgressBar = findViewById(R.id.bottom_progressbar);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mLockScreen = findViewById(R.id.lock_screen);
        // Only a single tap, which shows or hides the controls, and a long press are caught; the
        // library also reads horizontal and vertical swipes to seek and to set volume and
        // brightness, and nothing here sets mChangePosition, mChangeVolume or mBrightness.
        gestureDetector = new GestureDetector(context.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onClickUiToggle();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                touchLongPress(e);
            }
        });
        if (mTextureViewContainer != null) {
            TextureView textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(this);
            mTextureViewContainer.addView(textureView, new LayoutParams(-1, -1, Gravity.CENTER));
            mTextureViewContainer.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        }
        if (mStartButton != null) mStartButton.setOnClickListener(v -> clickStart());
        if (mProgressBar != null) mProgressBar.setOnSeekBarChangeListener(this);
        if (mFullscreenButton != null) mFullscreenButton.setOnClickListener(v -> startWindowFullscreen(mContext, false, false));
        if (mBackButton != null) mBackButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) clearFullscreenLayout();
        });
        manager.setListener(this);
    }

    public void setUp(String url, boolean looping) {
        mOriginUrl = url;
        mLooping = looping;
        mCurrentState = CURRENT_STATE_NORMAL;
        changeUiToNormal();
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public GSYVideoPlayer getFullWindowPlayer() {
        return (GSYVideoPlayer) fullWindowPlayer;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public GSYVideoManager getGSYVideoManager() {
        return manager;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public boolean isCurrentMediaListener() {
        return manager.listenerIs(this);
    }

    public Context getActivityContext() {
        return CommonUtil.scanForActivity(getContext());
    }

    public int getDuration() {
        return manager.getDuration();
    }

    protected int getFullId() {
        return R.id.full_id;
    }

    /**
     * Start button: plays from the start, pauses, or resumes.
     */
    protected void clickStart() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
        } else {
            startPlayLogic();
        }
    }

    public void startPlayLogic() {
        if (mOriginUrl == null) return;
        mHadPlay = false;
        setState(CURRENT_STATE_PREPAREING);
        manager.prepare(mOriginUrl, mLooping);
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) return;
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        startAfterPrepared();
    }

    public void startAfterPrepared() {
        manager.start();
        mHadPlay = true;
        setState(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onAutoCompletion() {
        setState(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
    }

    @Override
    public void onError(int what, int extra) {
        manager.release();
        setState(CURRENT_STATE_ERROR);
    }

    /**
     * Another player takes over: this one stops and shows its cover again.
     */
    public void onCompletion() {
        manager.release();
        setState(CURRENT_STATE_NORMAL);
    }

    public void onVideoPause() {
        if (mCurrentState != CURRENT_STATE_PLAYING) return;
        manager.pause();
        setState(CURRENT_STATE_PAUSE);
    }

    /**
     * The seek flag is ignored and playback goes on from where the MediaPlayer paused; the library
     * first seeks back to its saved position when the flag is true.
     */
    public void onVideoResume(boolean seek) {
        if (mCurrentState != CURRENT_STATE_PAUSE) return;
        manager.start();
        setState(CURRENT_STATE_PLAYING);
    }

    public void seekTo(long time) {
        manager.seekTo(time);
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        manager.release();
        if (mCurrentState != -1) mCurrentState = CURRENT_STATE_NORMAL;
    }

    protected void setState(int state) {
        mCurrentState = state;
        handler.removeCallbacks(progressTask);
        switch (state) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_AUTO_COMPLETE:
            case CURRENT_STATE_ERROR:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                handler.post(progressTask);
                break;
            case CURRENT_STATE_PAUSE:
                setViewShowState(mStartButton, VISIBLE);
                setViewShowState(mBottomContainer, VISIBLE);
                break;
        }
    }

    protected void changeUiToNormal() {
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
    }

    protected void changeUiToPreparingShow() {
        setViewShowState(mStartButton, INVISIBLE);
    }

    protected void changeUiToPlayingShow() {
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
    }

    protected void changeUiToPlayingBufferingShow() {
        setViewShowState(mStartButton, INVISIBLE);
    }

    protected void hideAllWidget() {
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    protected void onClickUiToggle() {
        boolean shown = mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE;
        if (shown) {
            hideAllWidget();
        } else {
            setViewShowState(mBottomContainer, VISIBLE);
            setViewShowState(mStartButton, VISIBLE);
        }
    }

    protected void touchLongPress(MotionEvent e) {
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    private void showProgress() {
        int duration = manager.getDuration();
        int position = manager.getCurrentPosition();
        int percent = duration > 0 ? (int) (position * 100L / duration) : 0;
        if (mProgressBar != null && !mHadSeekTouch) mProgressBar.setProgress(percent);
        if (mBottomProgressBar != null) mBottomProgressBar.setProgress(percent);
        if (mCurrentTimeTextView != null && !mHadSeekTouch) mCurrentTimeTextView.setText(CommonUtil.stringForTime(position));
        if (mTotalTimeTextView != null) mTotalTimeTextView.setText(CommonUtil.stringForTime(duration));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mHadSeekTouch = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHadSeekTouch = false;
        if (mHadPlay) manager.seekTo((long) seekBar.getProgress() * getDuration() / 100);
    }

    public void onSurfaceAvailable(Surface surface) {
        manager.setSurface(surface);
    }

    public void onSurfaceUpdated(Surface surface) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        onSurfaceAvailable(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (surface != null) surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        onSurfaceUpdated(surface);
    }

    /**
     * A copy of this player over the whole activity, playing on the same MediaPlayer.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The two bar flags are ignored: no action bar, status bar or navigation keys are hidden,
        // no rotation runs, and mShowFullAnimation is not read; the library hides the bars as
        // asked and animates the change when full animation is on.
        Activity activity = CommonUtil.scanForActivity(context);
        GSYBaseVideoPlayer full = copy(context);
        full.setId(getFullId());
        full.mIfCurrentIsFullscreen = true;
        ((ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT)).addView(full, new LayoutParams(-1, -1));
        fullWindowPlayer = full;
        mFullAnimEnd = true;
        return full;
    }

    /**
     * A copy of this player of the given size at the activity's bottom right.
     */
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(getContext());
        GSYBaseVideoPlayer small = copy(getContext());
        ((ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT)).addView(small, new LayoutParams(size.x, size.y, Gravity.BOTTOM | Gravity.END));
        return small;
    }

    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mOriginUrl = from.mOriginUrl;
        to.mTitle = from.mTitle;
        to.mLooping = from.mLooping;
        to.mHadPlay = from.mHadPlay;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mCurrentState = from.mCurrentState;
        to.manager = from.manager;
        to.manager.setListener(to);
    }

    /**
     * Leaves full screen.
     */
    protected void clearFullscreenLayout() {
        // The page layout comes back at once; the library first turns the screen back through its
        // OrientationUtils and waits the delay that call returns before restoring it.
        mIfCurrentIsFullscreen = false;
        backToNormal();
    }

    /**
     * Takes the full-screen copy away and gives the playback back to the player in the page.
     */
    protected void backToNormal() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        View full = content.findViewById(getFullId());
        if (!(full instanceof GSYBaseVideoPlayer)) return;
        content.removeView(full);
        GSYBaseVideoPlayer player = (GSYBaseVideoPlayer) full;
        GSYBaseVideoPlayer origin = player.origin != null ? player.origin : this;
        origin.fullWindowPlayer = null;
        origin.mCurrentState = player.mCurrentState;
        origin.manager.setListener(origin);
        origin.setState(origin.mCurrentState);
    }

    private GSYBaseVideoPlayer origin;

    private GSYBaseVideoPlayer copy(Context context) {
        try {
            GSYBaseVideoPlayer copy = getClass().getConstructor(Context.class).newInstance(context);
            copy.origin = this;
            cloneParams(this, copy);
            copy.setState(copy.mCurrentState < 0 ? CURRENT_STATE_NORMAL : copy.mCurrentState);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
