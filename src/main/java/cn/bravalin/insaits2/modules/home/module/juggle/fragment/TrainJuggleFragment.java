/*
 * Runs one training session: after an optional READY countdown it starts the JuggleView timer, and
 * while isTraining is set it adds each BLE touch count to a running total. The arguments carry the
 * mode and the seconds already used, and mStartTime is moved back by those seconds so the elapsed
 * time continues from them. Ending by the slide lock stops counting and, inside MainActivity,
 * swaps in a BaseTrainFragment for the same train type and mode; the timer running out only stops
 * counting and plays the finish sound. Subclasses change the train type and whether the countdown
 * is skipped.
 */
package cn.bravalin.insaits2.modules.home.module.juggle.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.common.ui.BaseFragment;
import cn.bravalin.insaits2.modules.home.MainActivity;
import cn.bravalin.insaits2.modules.home.module.juggle.IJuggleTrainView;
import cn.bravalin.insaits2.modules.home.module.juggle.JuggleView;
import cn.bravalin.insaits2.modules.home.ui.fragment.BaseTrainFragment;
import cn.bravalin.insaits2.view.CountdownView;
import cn.bravalin.wicore.ble.core.BLEService;
import cn.bravalin.wicore.ble.core.BleListener;

/**
 * 颠球训练：倒计时后计时，并统计球的触球次数。其它训练以此为基础。
 * 模式：0 为 30 s，1 为 60 s，2 为自由
 */
public class TrainJuggleFragment extends BaseFragment implements IJuggleTrainView {
    protected static final String EXTRA_TYPE = "type";
    protected static final String EXTRA_USE_TIME = "use_time";

    protected CountdownView mCountdownView;
    protected JuggleView mJuggleView;

    /**
     * Sum of the touch counts reported since startTrain reset it.
     */
    protected int mTouchCount;
    /**
     * Gate for counting touches: set by startTrain, cleared when the session ends or the fragment
     * is destroyed.
     */
    protected boolean isTraining;
    /**
     * elapsedRealtime at which the session would have started, counting the used time.
     */
    protected long mStartTime;

    public static TrainJuggleFragment newInstance(int type, int useTime) {
        TrainJuggleFragment fragment = new TrainJuggleFragment();
        fragment.setArguments(makeArguments(type, useTime));
        return fragment;
    }

    /**
     * Shared with subclasses so their newInstance can add more arguments to the same bundle.
     */
    protected static Bundle makeArguments(int type, int useTime) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        bundle.putInt(EXTRA_USE_TIME, useTime);
        return bundle;
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_train_juggle;
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        mCountdownView = (CountdownView) mCacheView.findViewById(R.id.view_count_down);
        mJuggleView = (JuggleView) mCacheView.findViewById(R.id.view_train_juggle);
        mJuggleView.setJuggleType(getType());
        mJuggleView.setIJuggleTrainView(this);
        mCountdownView.setOnCountdownListener(new CountdownView.OnCountdownListener() {
            @Override
            public void countdownStart() {
            }

            @Override
            public void countdownEnd() {
                mCountdownView.playStartSound();
                startTrain();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before the session starts, so the first touches are not missed; the matching
        // removal is in onDestroy.
        BLEService.getInstance().getBleManager().addBleListener(mBleListener);
        // Either path ends in startTrain: at once when skipping, otherwise from countdownEnd.
        if (isSkipCountdown()) {
            mCountdownView.setVisibility(View.GONE);
            startTrain();
        } else {
            mCountdownView.startCountdown();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BLEService.getInstance().getBleManager().removeBleListener(mBleListener);
        isTraining = false;
        mJuggleView.clearData();
    }

    public int getType() {
        return getArguments().getInt(EXTRA_TYPE);
    }

    /**
     * 训练项目：0 颠球，1 踢球，2 踩球，3 拉球
     */
    public int getTrainType() {
        // 0 is juggle; subclasses override it, e.g. kick returns 1.
        return 0;
    }

    protected boolean isSkipCountdown() {
        return false;
    }

    protected void startTrain() {
        // Seconds used before this start; 0 for a fresh session.
        int useTime = getArguments().getInt(EXTRA_USE_TIME);
        // "GO!" stays a moment before the countdown layer goes.
        mCountdownView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCountdownView.setVisibility(View.GONE);
            }
        }, 600);
        mTouchCount = 0;
        isTraining = true;
        // Moving the start back keeps elapsed time continuous: with useTime 20 and elapsedRealtime
        // at 100000 ms, mStartTime is 80000, so getTrainSeconds reads 20 at once. elapsedRealtime
        // doesn't jump when the wall clock is changed.
        mStartTime = SystemClock.elapsedRealtime() - useTime * 1000L;
        mJuggleView.startJuggle(useTime);
    }

    /**
     * Seconds since the session started, rounded, the used time included.
     */
    protected int getTrainSeconds() {
        // Adding 500 before dividing rounds to the nearest second; e.g. 29600 ms gives 30 and
        // 29400 gives 29.
        return (int) ((SystemClock.elapsedRealtime() - mStartTime + 500) / 1000);
    }

    @Override
    public void onClickTrainEnd() {
        // Counting stops before the view is cleared and the screen replaced, so a late touch event
        // can't change the total.
        isTraining = false;
        mJuggleView.clearData();
        // Outside MainActivity nothing is replaced; the session just stops.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchContent(BaseTrainFragment.newInstance(getTrainType(), getType()), null);
        }
    }

    @Override
    public void onTrainCountdownFinish() {
        // Touches after the timer no longer count, but unlike onClickTrainEnd the screen stays.
        isTraining = false;
        mJuggleView.playFinishSound();
    }

    @Override
    public void onClickRoateBall() {
    }

    private BleListener mBleListener = new BleListener() {
        @Override
        public void onConnected() {
        }

        @Override
        public void onConnectFail() {
        }

        @Override
        public void onBattery(int battery, int state) {
        }

        @Override
        public void onTouchCount(final int count) {
            Activity activity = getActivity();
            // A callback that arrives after the fragment is detached is dropped.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Touches count only while the session's timer runs.
                    if (isTraining) {
                        // count is added, not assigned, so each event brings new touches; e.g.
                        // events of 1, 1 and 2 give 4.
                        mTouchCount += count;
                        mJuggleView.setJuggleCount(mTouchCount);
                    }
                }
            });
        }
    };
}
