/*
 * Turns a horizontal drag into the progress of a full-size BatteryProgressBar child, as a
 * slide-to-lock control. Dragging right fills the bar in proportion to the distance, never below
 * 20. Releasing past 80% of the width fills it to 100, latches mCloseFlag and calls onLocked on
 * the listener if one is set. A shorter or leftward release, or a cancel, starts a timer that
 * drains the bar to 0. While latched, drags change nothing until resetButton clears the latch.
 */
package cn.bravalin.insaits2.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import cn.bravalin.insaits2.R;

/*
划动锁定按钮
 */
public class LockSeekButton extends RelativeLayout {

    private Scroller mScroller;
    private BatteryProgressBar mBatteryProgressBar;
    private int mLastDownX = 0;
    private int mScrollWidth;
    private int mDelX;
    private int mCurryX;

    /**
     * Set once a drag locks the button. While it is true, moves and releases leave the bar
     * untouched.
     */
    private boolean mCloseFlag = false;
    protected OnLockSeekButtonListener mOnLockSeekButtonListener;
    private Handler mHandler = new Handler();

    public LockSeekButton(Context context) {
        this(context, null);
    }

    public LockSeekButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LockSeekButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Interpolator polator = new BounceInterpolator();
        mScroller = new Scroller(getContext(), polator);

        mBatteryProgressBar = new BatteryProgressBar(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBatteryProgressBar.setLayoutParams(params);
        addView(mBatteryProgressBar);


    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after XML inflation. It sets a 0 to 100 scale filled from the left, and uses one
        // color for the background and both sections.
        mBatteryProgressBar.setMax(100);
        mBatteryProgressBar.setStartLeft(true);
        mBatteryProgressBar.setStrokeBg(true);
        int resultColor = getContext().getResources().getColor(R.color.blue_47DFE4);
        mBatteryProgressBar.setBgColor(resultColor);
        mBatteryProgressBar.setSectionColors(new int[]{resultColor, resultColor});
    }

    public void setOnLockSeekButtonListener(OnLockSeekButtonListener onLockSeekButtonListener) {
        mOnLockSeekButtonListener = onLockSeekButtonListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScrollWidth = mBatteryProgressBar.getWidth();
        int action = event.getAction();
        // Every event first stops a running snap-back, so touching again while the bar drains
        // holds it where it is.
        mCountDownTimer.cancel();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastDownX = (int) event.getX();
                // Returning true on down is what makes the later move and up events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mCloseFlag) {
                    mCurryX = (int) event.getX();
                    mDelX = mCurryX - mLastDownX;
                    // Percent of the width dragged, in whole numbers. Width 500 and a drag of 150
                    // gives 30. A drag of 50, or any leftward drag, is raised to the floor of 20.
                    float offset = mDelX * 100 / mScrollWidth;
                    if (offset < 20) {
                        offset = 20;
                    }
                    mBatteryProgressBar.setProcess(offset);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mCloseFlag) {
                    mCurryX = (int) event.getX();
                    mDelX = mCurryX - mLastDownX;
                    if (mDelX > 0) {
                        // With width 500, a release 401 px right of the down point locks the
                        // button; a release of 400 px does not and snaps back.
                        if (Math.abs(mDelX) > mScrollWidth * 0.8) {
                            mBatteryProgressBar.setProcess(100);
                            mCloseFlag = true;
                            if (mOnLockSeekButtonListener != null) {
                                mOnLockSeekButtonListener.onLocked();
                            }
                        } else {
                            mCountDownTimer.start();
                        }
                    } else {
                        mCountDownTimer.start();
                    }
                }
            // ACTION_UP falls through into this case; the action check keeps it from starting the
            // timer a second time.
            case MotionEvent.ACTION_CANCEL:
                // A parent that takes over the drag sends cancel instead of up; the bar snaps back.
                if (action == MotionEvent.ACTION_CANCEL && !mCloseFlag) {
                    mCountDownTimer.start();
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    public interface OnLockSeekButtonListener {

        void onLocked();
    }


    /**
     * Snap-back runs for 200 ms with a 10 ms interval. Each tick takes 5 off the progress, and at
     * 10 or less it jumps to 0, so from 100 the bar empties in about 19 ticks. onFinish leaves it
     * at 0 whatever the ticks reached.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(200, 10) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (mBatteryProgressBar.getProcess() > 10) {
                mBatteryProgressBar.setProcess(mBatteryProgressBar.getProcess() - 5);
            } else {
                mBatteryProgressBar.setProcess(0);
            }
        }

        @Override
        public void onFinish() {
            mBatteryProgressBar.setProcess(0);
        }
    };

    /**
     * Clears the latch and empties the bar so the button accepts drags again; the listener is
     * kept.
     */
    public void resetButton() {
        mCloseFlag = false;
        mBatteryProgressBar.setProcess(0);
    }
}
