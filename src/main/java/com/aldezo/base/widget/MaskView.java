package com.aldezo.base.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldezo.base.PlayState;
import com.aldezo.base.R;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.utils.Connectivity;
import com.aldezo.base.utils.Log;
import com.aldezo.base.utils.TimeUtils;

import java.text.DecimalFormat;

/**
 * Mask with player controller
 */
public class MaskView extends RelativeLayout {
    private static final String TAG = MaskView.class.getSimpleName();

    private View mTouchView;
    private View mActionLayout;
    private RecyclerView mSlideRv;

    private ImageView mCoverIv;

    private ImageView mBackIv;
    private ImageView mFullScreenIv;

    private ImageView mPlayControlIv;
    private ImageView mPreviousIv;
    private ImageView mNextIv;

    private android.widget.ProgressBar mWaitingBar;

    private TextView mTitleTv;

    private TextView mTimeLeftTv;
    private TextView mDurationTv;
    private SeekBar mSeekBar;
    private TextView mSeekTimeTv;

    private boolean isAlreadyHide = false;
    private String mCoverUrl;

    private PlayState mPlayState = PlayState.NONE;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThis(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initThis(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mSlideRv.addOnScrollListener(mRvListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSlideRv.removeOnScrollListener(mRvListener);
    }

    private void initThis(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_mask_view, this);

        mTouchView = findViewById(R.id.mask_touch_view);
        mActionLayout = findViewById(R.id.mask_action_layout);
        mSlideRv = (RecyclerView) findViewById(R.id.mask_slide_rv);
        mSlideRv.setLayoutManager(new LinearLayoutManager(getContext()));
        final int padding = getResources().getDimensionPixelOffset(R.dimen.player_bar_size);
        mSlideRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.set(0, padding, 0, 0);
                } else if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.set(0, 0, 0, padding);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });

        mCoverIv = (ImageView) findViewById(R.id.mask_cover);
        mBackIv = (ImageView) findViewById(R.id.mask_back_btn);
        mFullScreenIv = (ImageView) findViewById(R.id.mask_fullscreen_btn);

        mPlayControlIv = (ImageView) findViewById(R.id.mask_play_control_btn);
        mPreviousIv = (ImageView) findViewById(R.id.mask_play_control_previous);
        mNextIv = (ImageView) findViewById(R.id.mask_play_control_next);
        mWaitingBar = (android.widget.ProgressBar) findViewById(R.id.mask_waiting_progress_bar);
        mTitleTv = (TextView) findViewById(R.id.mask_title);

        mTimeLeftTv = (TextView) findViewById(R.id.mask_time_left);
        mDurationTv = (TextView) findViewById(R.id.mask_duration);
        mSeekBar = (SeekBar) findViewById(R.id.mask_seek_bar);
        mSeekTimeTv = (TextView) findViewById(R.id.mask_seek_time);

        mTouchView.setOnClickListener(mListener);
        mBackIv.setOnClickListener(mListener);
        mPlayControlIv.setOnClickListener(mListener);
        mPreviousIv.setOnClickListener(mListener);
        mNextIv.setOnClickListener(mListener);
        mFullScreenIv.setOnClickListener(mListener);

        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
    }

    public void setPlayState(PlayState state) {
        mPlayState = state;
        mPlayControlIv.setSelected(state == PlayState.PLAYING);
        switch (state) {
            case NONE:
                mSeekBar.setEnabled(false);
                setBuffering(false);
                break;
            case PREPARING:
                animationShow();
                setBuffering(true);
                mCoverIv.setVisibility(VISIBLE);
                mPlayControlIv.setVisibility(View.GONE);
                mPreviousIv.setVisibility(View.GONE);
                mNextIv.setVisibility(View.GONE);
                mSeekBar.setEnabled(false);
                break;
            case PREPARED:
                setBuffering(false);
                mCoverIv.setVisibility(View.GONE);
                mPlayControlIv.setVisibility(View.VISIBLE);
                mPreviousIv.setVisibility(View.GONE);
                mNextIv.setVisibility(View.GONE);
                mSeekBar.setEnabled(true);
                break;
            case PLAYING:
                animationHide();
                mSeekBar.setEnabled(true);
                break;
            case PAUSED:
                animationShow();
                mSeekBar.setEnabled(true);
                break;
            case STOPPED:
                mSeekBar.setEnabled(false);
                setProgress(0, 0);
                animationShow();
                mSeekBar.setEnabled(false);
                break;
            case COMPLETION:
                animationShow();
                setProgress(mLastDuration, mLastDuration);
                mSeekBar.setEnabled(false);
                break;
            case ERROR:
                mSeekBar.setEnabled(false);
                break;
            case RELEASED:
                mSeekBar.setEnabled(false);
                break;
        }
    }

    public void setTitle(CharSequence title) {
        mTitleTv.setText(title);
    }

    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("00");
    private static final int MINUTES_LENGTH = 60 * 1000;
    private int mLastDuration;

    /**
     * @param current  current played duration
     * @param duration media total duration
     */
    public void setProgress(int current, int duration) {
        int currentMins = current / MINUTES_LENGTH;
        int currentSecs = current % MINUTES_LENGTH / 1000;
        int durationMins = duration / MINUTES_LENGTH;
        int durationSecs = duration % MINUTES_LENGTH / 1000;
        mTimeLeftTv.setText(DECIMAL_FORMAT.format(currentMins) + ":" + DECIMAL_FORMAT.format
                (currentSecs));
        mDurationTv.setText(DECIMAL_FORMAT.format(durationMins) + ":" + DECIMAL_FORMAT.format
                (durationSecs));
        if (duration != 0) {
            mSeekBar.setProgress(current * 100 / duration);
        } else {
            mSeekBar.setProgress(0);
        }

        mLastDuration = duration;
    }

    public void setBufferProgress(int bufferProgress) {
        mSeekBar.setSecondaryProgress(bufferProgress);
    }

    public void setCover(String coverUrl) {
        Log.v(TAG, "setCover coverUrl=" + coverUrl);
        if (Connectivity.isConnectedWifi(getContext())) {
            if (mCoverUrl == null || !mCoverUrl.equals(coverUrl)) {
                GlideManager.getInstance(getContext()).display(coverUrl, mCoverIv, new
                        ColorDrawable(Color.TRANSPARENT));
                mCoverUrl = coverUrl;
            }
        }
    }

    private void animationHide() {
        if (!isAlreadyHide) {
            final AnimatorSet as = new AnimatorSet();
            ObjectAnimator oa = ObjectAnimator.ofFloat(mActionLayout, "alpha", 1.0f, 0.0f);
            as.play(oa);
            as.setDuration(getContext().getResources().getInteger(android.R.integer
                    .config_longAnimTime));
            Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    as.removeAllListeners();
                    isMaskVisible = false;
                    if (onControlListener != null) {
                        onControlListener.onMaskVisibleChanged(false);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    as.removeAllListeners();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
            as.addListener(listener);
            as.start();
            isAlreadyHide = true;
        }
    }

    private void animationShow() {
        if (isAlreadyHide) {
            AnimatorSet as = new AnimatorSet();
            ObjectAnimator oa = ObjectAnimator.ofFloat(mActionLayout, "alpha", 0.0f, 1.0f);
            as.play(oa);
            as.setDuration(getContext().getResources().getInteger(android.R.integer
                    .config_longAnimTime));
            Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mPlayControlIv.setEnabled(true);
                    mPreviousIv.setEnabled(true);
                    mNextIv.setEnabled(true);
                    isMaskVisible = true;

                    if (onControlListener != null) {
                        onControlListener.onMaskVisibleChanged(true);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    delayHide();
                    as.removeAllListeners();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    as.removeAllListeners();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };
            as.addListener(listener);
            as.start();
            isAlreadyHide = false;
        }
    }

    public void setBuffering(boolean buffering) {
        mWaitingBar.setVisibility(buffering ? VISIBLE : GONE);
    }

    private void delayHide() {
        removeCallbacks(mRunnable);
        postDelayed(mRunnable, 5000);
    }

    private View.OnClickListener mListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == mTouchView.getId()) {
                if (isAlreadyHide) {
                    animationShow();
                } else {
                    animationHide();
                }
            } else {
                if (isAlreadyHide) {
                    animationShow();
                } else {
                    if (id == mBackIv.getId()) {
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).onBackPressed();
                        }
                    } else if (id == mPlayControlIv.getId()) {
                        if (onControlListener != null) {
                            onControlListener.onPlayClicked(v);
                        }
                    } else if (id == mPreviousIv.getId()) {
                        if (onControlListener != null) {
                            onControlListener.onPrevious(v);
                        }
                    } else if (id == mNextIv.getId()) {
                        if (onControlListener != null) {
                            onControlListener.onNext(v);
                        }
                    } else if (id == mFullScreenIv.getId()) {
                        if (onControlListener != null) {
                            onControlListener.onFullScreenClicked(v);
                        }
                    }
                }
            }
        }
    };

    private OnControlListener onControlListener = null;

    public RecyclerView getSlideRecyclerView() {
        return mSlideRv;
    }

    public void setSlideRecyclerViewVisible(boolean visible) {
        mSlideRv.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnControlListener(OnControlListener onControlListener) {
        this.onControlListener = onControlListener;
    }

    public interface OnControlListener {
        void onPlayClicked(View v);

        void onPrevious(View v);

        void onNext(View v);

        void onSeekStart();

        void onSeekEnd(int progress, int max);

        void onFullScreenClicked(View v);

        void onMaskVisibleChanged(boolean visible);
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar
            .OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && mLastDuration > 0) {
                int thumbLeftPos = mLastDuration * progress / seekBar.getMax();
                mSeekTimeTv.setText(TimeUtils.formatVideoPlay(thumbLeftPos));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isSeeking = true;
            if (mLastDuration > 0) {
                mSeekTimeTv.setVisibility(VISIBLE);
                mPlayControlIv.setVisibility(GONE);
            }
            if (onControlListener != null) {
                onControlListener.onSeekStart();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isSeeking = false;
            if (mSeekTimeTv.getVisibility() == VISIBLE) {
                mSeekTimeTv.setVisibility(GONE);
                mPlayControlIv.setVisibility(VISIBLE);
            }
            delayHide();
            if (onControlListener != null) {
                onControlListener.onSeekEnd(seekBar.getProgress(), seekBar.getMax());
            }
        }
    };

    private boolean isSeeking = false;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isSeeking && mPlayState == PlayState.PLAYING) {
                animationHide();
            }
        }
    };

    private boolean isMaskVisible = true;

    public boolean isMaskVisible() {
        return this.isMaskVisible;
    }

    public void setPlayControlBtnVisibility(int visibility) {
        mPlayControlIv.setVisibility(visibility);
    }

    public void setFullScreenState(boolean fullScreen) {
        mFullScreenIv.setSelected(fullScreen);
    }

    private RecyclerView.OnScrollListener mRvListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                removeCallbacks(mRunnable);
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                delayHide();
            }
        }
    };
}
