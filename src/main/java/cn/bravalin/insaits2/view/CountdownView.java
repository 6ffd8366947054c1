/*
 * Shows a full-screen start countdown: "READY" for one second, then the digits 3, 2 and 1, then
 * "GO!", with a shadow image behind each stage and three countdown sounds. Each digit plays an
 * enter animation, is held for 600 ms by a sleeping background thread, and leaves with an exit
 * animation. The exit's end lowers mCountTimes and either shows the next digit or finishes.
 * Delayed steps and sounds are posted to mHandler so resetStart can drop them, and a run id guards
 * the hold, which is posted only after its sleep. A listener hears when the first digit appears
 * and when GO! is shown.
 */
package cn.bravalin.insaits2.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.utils.Logger;
import cn.bravalin.insaits2.utils.player.CountdownPlayer;

public class CountdownView extends LinearLayout {
    protected static final String TAG = "CountdownView";

    protected int mfontColor = Color.WHITE;
    /**
     * The digit currently shown. It is reset to 3 at each start and lowered by the end of each
     * exit animation.
     */
    protected int mCountTimes = 3;
    /**
     * Text sizes in sp: 90 for READY and 200 for the digits, while GO! uses a fixed 120.
     */
    protected int mTipFont = 90;
    protected int mTimeFont = 200;

    protected ImageView mShadowBgImg;
    protected TextView mTimeTv;
    protected Handler mHandler;

    /**
     * True from showStartCountdown until onCountdownEnd, and startCountdown refuses to begin while
     * it is set.
     */
    protected boolean isRunning;
    protected OnCountdownListener mOnCountdownListener;
    protected Animation mEnterAnimation;
    protected Animation mExtiAnimation;

    /**
     * How many of the three countdown sounds have been scheduled in the current run.
     */
    protected int mSoundCount;
    // Raised by resetStart, so a hold that the previous run began does not go on to its exit.
    protected int mRunId;

    public interface OnCountdownListener {
        void countdownStart();

        void countdownEnd();
    }

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Created on the constructing thread, normally the main one, so everything posted to it
        // runs there and may touch the views.
        mHandler = new Handler();

        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.TOP);

        // Inflated with this view as the attached parent, so the layout's views become children of
        // this LinearLayout.
        View roootView = LayoutInflater.from(context).inflate(R.layout.view_count_down, this, true);
        mShadowBgImg = roootView.findViewById(R.id.img_shadow_icon);
        mTimeTv = roootView.findViewById(R.id.tv_count_down_time);
        mTimeTv.setTextColor(getContext().getResources().getColor(R.color.black_2d2926));

        mEnterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.count_down_enter);
        mExtiAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.count_down_exit);
        // These two listeners chain the animations: the end of an enter leads to an exit, and the
        // end of an exit leads to the next enter or to GO!.
        mEnterAnimation.setAnimationListener(mEnterAnim);
        mExtiAnimation.setAnimationListener(mExitAnim);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Gets the player instance when the view is inflated from XML, before any sound is
        // requested.
        CountdownPlayer.getInstance();
    }

    /**
     * Synchronized together with the isRunning check, so a second call while a countdown runs only
     * logs and returns.
     */
    public synchronized void startCountdown() {
        if (isRunning) {
            Logger.d(TAG, "startCountdown fail,is running!");
            return;
        }
        showStartCountdown();
    }

    /**
     * Unlike startCountdown, it does not check isRunning; it restarts from READY whether or not a
     * run is active.
     */
    public void resetStart() {
        // Drops the running countdown's pending steps and sounds and its animation, whose end
        // would otherwise keep counting during the new run.
        mHandler.removeCallbacksAndMessages(null);
        mTimeTv.setAnimation(null);
        mRunId++;
        showStartCountdown();
    }

    protected void showStartCountdown() {
        setVisibility(VISIBLE);
        // Resets the counters so a restarted run begins at 3 with no sounds scheduled.
        mCountTimes = 3;
        mSoundCount = 0;
        isRunning = true;
        mShadowBgImg.setImageResource(R.mipmap.ic_shadow_ready);
        mShadowBgImg.requestLayout();

        mTimeTv.setVisibility(VISIBLE);
        mTimeTv.setText("READY");
        mTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTipFont);
        // After one second of READY, the first digit (3) enters and the listener's countdownStart
        // fires.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTimeTv.setText("" + mCountTimes);
                mShadowBgImg.setImageResource(R.mipmap.ic_shadow_number);
                mShadowBgImg.requestLayout();
                mTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTimeFont); // 修改时间字体大小
                mEnterAnimation.reset();
                mTimeTv.startAnimation(mEnterAnimation);
                if (mOnCountdownListener != null) {
                    mOnCountdownListener.countdownStart();
                }
            }
        }, 1 * 1000);

        // The sound chain starts together with READY, not after it.
        playCountdownSound();
    }

    public void playStartSound() {
        CountdownPlayer.getInstance().playeStartSound();
    }

    public void setOnCountdownListener(OnCountdownListener onCountdownListener) {
        this.mOnCountdownListener = onCountdownListener;
    }

    protected void playCountdownSound() {
        mSoundCount++;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CountdownPlayer.getInstance().playCountdownSound();
                // Each call raises mSoundCount before scheduling, so sounds play at 900, 1,800 and
                // 2,700 ms. Counts 1 and 2 schedule another call, and count 3 ends the chain.
                if (mSoundCount < 3) {
                    playCountdownSound();
                }
            }
        }, 900);
    }

    private Animation.AnimationListener mEnterAnim = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) { }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Captured now, so the check after the sleep can tell whether resetStart began a new
            // run in the meantime.
            final int runId = mRunId;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Keeps the digit on screen for 600 ms. The sleep runs on its own thread
                        // so the main thread is not blocked.
                        Thread.sleep(600);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Returns to mHandler's thread before starting the exit animation on the view.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (runId == mRunId) {
                                addExitAnimation();
                            }
                        }
                    });
                }
            }).start();
        }

        @Override
        public void onAnimationRepeat(Animation animation) { }
    };

    private Animation.AnimationListener mExitAnim = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) { }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Starting from 3, the exits lower it to 2 and 1, each followed by a new enter. The
            // third exit reaches 0 and shows GO!.
            mCountTimes--;
            if (mCountTimes > 0) {
                addEnterAnimation();
            } else {
                mCountTimes = 0;
                mTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 120);
                mTimeTv.setText("GO!");
                mShadowBgImg.setImageResource(R.mipmap.ic_shadow_go);
                mShadowBgImg.requestLayout();

                onCountdownEnd();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) { }
    };

    protected void onCountdownEnd() {
        // Cleared before the listener runs, so countdownEnd may call startCountdown again and be
        // accepted.
        isRunning = false;
        if (mOnCountdownListener != null) {
            mOnCountdownListener.countdownEnd();
        }
    }

    protected void addEnterAnimation() {
        // reset lets the same Animation object play again from its beginning with the new digit.
        mEnterAnimation.reset();
        mTimeTv.setText("" + mCountTimes);
        mTimeTv.startAnimation(mEnterAnimation);
    }

    protected void addExitAnimation() {
        mExtiAnimation.reset();
        mTimeTv.startAnimation(mExtiAnimation);
    }

}
