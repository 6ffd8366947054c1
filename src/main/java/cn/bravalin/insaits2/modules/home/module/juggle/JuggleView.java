/*
 * Hosts the juggling training screen: a spinning progress ring, an elapsed-time display driven by
 * a countdown timer, a juggle counter and, in freestyle mode, three counter-rotating ring and ball
 * images. A caller sets the type with setJuggleType, then calls startJuggle, which picks the timer
 * length and starts the spin, and then feeds counts through setJuggleCount. Counts climb one step
 * at a time on a worker thread, and every text change is posted through mHandler. Tapping the ball
 * briefly swaps the rings for the count, and events such as lock-to-finish, ball taps and timer
 * end go out through IJuggleTrainView.
 */
package cn.bravalin.insaits2.modules.home.module.juggle;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.utils.TimeUtil;
import cn.bravalin.insaits2.utils.player.TrainSoundPlayer;
import cn.bravalin.insaits2.view.LockSeekButton;

public class JuggleView extends LinearLayout {
    /**
     * Bound to the looper of the thread that constructs the view; the worker thread and the tap
     * handling post their UI changes through it.
     */
    protected Handler mHandler = new Handler();

    protected Animation mRotateAnimation;
    protected Animation mRoateReverseAnimation;
    /**
     * Read by startJuggle and setJuggleCount: 2 is freestyle, 1 is the 60-second timer, and any
     * other value is the 30-second timer.
     */
    protected int mJuggleType;
    protected CountDownTimer mCountDownTimer;
    /**
     * Makes the closing countdown sound play at most once per timer; runCountdownAnim clears it.
     */
    protected boolean isPlayFinishCountdown;

    private TextView mJuggleCountTv;
    private TextView mCountdownTimeTv;
    private ImageView mRotateImg;
    private ImageView mRoateBallImg;

    private ImageView mRotateBallBgImg3;
    private ImageView mRotateBallBgImg2;

    /**
     * mCurrentCount is the number on screen, mNewJuggleCount is the latest target, and
     * isCountAddRunning stays true while a count-up thread is alive, so setJuggleCount never
     * starts a second one.
     */
    private int mCurrentCount;
    private int mNewJuggleCount;
    private boolean isCountAddRunning;

    protected LockSeekButton mLockSeekButton;
    protected IJuggleTrainView mIJuggleTrainView;

    public JuggleView(Context context) {
        this(context, null);
    }

    public JuggleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public JuggleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.TOP);
        // With attachToRoot true, the layout's children are added to this LinearLayout and the
        // returned view is this, so the lookups below search this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_train_juggle, this, true);
        mRotateImg = (ImageView) view.findViewById(R.id.img_roate_process);
        mJuggleCountTv = (TextView) view.findViewById(R.id.tv_juggle_count);
        mCountdownTimeTv = (TextView) view.findViewById(R.id.tv_juggle_countdown_time);
        mRotateBallBgImg3 = (ImageView) view.findViewById(R.id.img_juggle_rotate_bg3);
        mRotateBallBgImg2 = (ImageView) view.findViewById(R.id.img_juggle_rotate_bg2);
        mRoateBallImg = (ImageView) view.findViewById(R.id.img_juggle_rotate_ball);

        mLockSeekButton = (LockSeekButton) view.findViewById(R.id.lockseekbtn_juggle_finish);

        // 360 × 60 degrees over 60 000 ms is one full turn per second, repeated without end at
        // constant speed.
        mRotateAnimation  = new RotateAnimation(0f, 360f*60,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(1000*60);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lir = new LinearInterpolator();  //速度为线性渐变
        mRotateAnimation.setInterpolator(lir);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The framework calls onFinishInflate only when this view is inflated from XML, so the
        // lock and tap listeners are attached only in that case.
        mLockSeekButton.setOnLockSeekButtonListener(mOnLockSeekButtonListener);
        mRotateBallBgImg3.setOnClickListener(mOnClickListener);
        mRoateBallImg.setOnClickListener(mOnClickListener);

        // The result is discarded; only the effect of the call itself matters here.
        TrainSoundPlayer.getInstance();
    }

    public void clearData(){
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
    }

    public void setJuggleType(int juggleType){
        mJuggleType = juggleType;
    }

    public void startJuggle(){
        startJuggle(0);
    }

    /**
     * useTime is the number of seconds already elapsed. For example, type 1 with useTime 20 runs
     * the timer for 40 000 ms, and the display climbs from 20 s to 60 s.
     */
    public void startJuggle(int useTime){

        if(mJuggleType == 2){
            mRotateImg.setImageResource(R.mipmap.ic_freestyle_l);
            showFreestyleAnim();
            // 3 599 000 ms is 59 minutes 59 seconds, which is the freestyle ceiling.
            runCountdownAnim(3599000L, useTime * 1000);
        }else{
            mRotateBallBgImg2.setVisibility(View.GONE);
            mRotateBallBgImg3.setVisibility(View.GONE);
            if(mJuggleType == 1){
                runCountdownAnim(60000L, useTime * 1000);
            }else{
                runCountdownAnim(30000L, useTime * 1000);
            }
        }

        runningRoateAnim();
    }

    /**
     * Clears only the progress spin, the timer and the count; the ring and ball animations and the
     * lock button keep their state.
     */
    public void resetJuggle(){
        mCurrentCount = 0;
        mNewJuggleCount = 0;
        mRotateImg.clearAnimation();
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }

        mJuggleCountTv.setText("0");
    }

    public void resetLockButton(){
        mLockSeekButton.resetButton();
    }

    public void showJuggleCount(){
        // Posted, so the view changes run on the handler's thread wherever the call comes from.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mJuggleCountTv.setVisibility(View.VISIBLE);
                mRotateBallBgImg3.clearAnimation();
                mRotateBallBgImg3.setVisibility(GONE);
                mRotateBallBgImg2.clearAnimation();
                mRotateBallBgImg2.setVisibility(GONE);
                mRoateBallImg.clearAnimation();
                mRoateBallImg.setVisibility(View.GONE);
                // Setting this to null re-arms the guard in showFreestyleAnim, so the delayed call
                // below can rebuild the rings.
                mRoateReverseAnimation = null;

                mJuggleCountTv.setText(String.valueOf(mNewJuggleCount));
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        showFreestyleAnim();
                    }
                };
                // The rings return three seconds after the tap. If taps come quickly, each one
                // queues its own restore, and a restore does nothing once the field is set again.
                mHandler.postDelayed(runnable, 3000L);
            }
        });
    }

    public void playFinishSound(){
        TrainSoundPlayer.getInstance().playFinishSound();
    }

    private LockSeekButton.OnLockSeekButtonListener mOnLockSeekButtonListener = new LockSeekButton.OnLockSeekButtonListener() {
        @Override
        public void onLocked() {
            if(mIJuggleTrainView!=null){
                mIJuggleTrainView.onClickTrainEnd();
            }
        }
    };

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){

                case R.id.img_juggle_rotate_ball:
                case R.id.img_juggle_rotate_bg3:
                    if(mIJuggleTrainView!=null){
                        mIJuggleTrainView.onClickRoateBall();
                    }
                    showJuggleCount();
                    break;
            }
        }
    };

    /**
     * timeMillis is the full length and startTime is the number of milliseconds already used, so
     * the timer runs only for the remainder. The display shows elapsed time, not remaining time.
     */
    public void runCountdownAnim(final long timeMillis, long startTime) {
        isPlayFinishCountdown = false;
        mCountDownTimer = new CountDownTimer(timeMillis - startTime, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCountdownTimeTv.setText(TimeUtil.stringToMMSS(timeMillis - millisUntilFinished));
                // With 10 ms ticks, the first tick under 4.1 s left triggers the closing sound,
                // roughly four seconds before the end.
                if(!isPlayFinishCountdown && millisUntilFinished < (4*1000+100)){
                    isPlayFinishCountdown = true;
                    TrainSoundPlayer.getInstance().playFinishCountdownSound();
                }
            }
            @Override
            public void onFinish() {
                // The last tick can stop short of the end, so the full length is written here
                // explicitly.
                mCountdownTimeTv.setText(TimeUtil.stringToMMSS(timeMillis));
                if(mIJuggleTrainView!=null){
                    mIJuggleTrainView.onTrainCountdownFinish();
                }
                mRotateAnimation.cancel();
                mRotateBallBgImg3.clearAnimation();
                mRotateBallBgImg2.clearAnimation();
            }
        };
        mCountDownTimer.start();

    }

    public void runningRoateAnim(){
        mRotateAnimation.reset();
        mRotateImg.startAnimation(mRotateAnimation);
    }

    /**
     * Shares its lock with the stop check in the count-up thread, so a new target cannot slip in
     * between that check and the thread clearing isCountAddRunning.
     */
    public synchronized void setJuggleCount(int count){
        mNewJuggleCount = count;
        // Freestyle shows the new count at once, without animating.
        if(mJuggleType == 2){
            mCurrentCount = mNewJuggleCount;
            mJuggleCountTv.setText(Integer.toString(mCurrentCount));
        }else {
            if (!isCountAddRunning) {
                runAddCountAnim();
            }
        }
    }

    public void setIJuggleTrainView(IJuggleTrainView iJuggleTrainView) {
        mIJuggleTrainView = iJuggleTrainView;
    }

    public void runAddCountAnim(){
        // A target at or below the shown value snaps straight to it. This covers counts that go
        // down, for example after resetJuggle.
        if(mCurrentCount >= mNewJuggleCount){
            isCountAddRunning = false;
            mCurrentCount = mNewJuggleCount;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mJuggleCountTv.setText(Integer.toString(mCurrentCount));
                }
            });
        }else {
            isCountAddRunning = true;
            // Counts up by one about every 100 ms. For example, going from 3 to 7 shows 4, 5, 6
            // and 7 across three sleeps.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isRunning = true;
                    while (isRunning) {
                        ++mCurrentCount;
                        // The posted runnable reads mCurrentCount when it runs, not when it is
                        // posted, so a quick climb can skip numbers on screen.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mJuggleCountTv.setText(Integer.toString(mCurrentCount));
                            }
                        });
                        // Checked under setJuggleCount's lock, so a count that arrives as this
                        // thread stops starts a new count-up instead of being missed.
                        synchronized (JuggleView.this) {
                            if (mCurrentCount >= mNewJuggleCount) {
                                isRunning = false;
                                isCountAddRunning = false;
                            }
                        }
                        if (isRunning) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 展示自由花式颠球动画
     */
    protected void showFreestyleAnim() {

        // The non-null field marks the freestyle animation as already running, which makes
        // repeated calls do nothing until showJuggleCount clears it.
        if(mRoateReverseAnimation==null){
            mJuggleCountTv.setVisibility(View.GONE);
            LinearInterpolator lir = new LinearInterpolator();  //速度为线性渐变
            //大圈 逆时针
            mRotateBallBgImg2.setVisibility(View.VISIBLE);
            // 360 × 3600 degrees over one hour is one turn per second, counter-clockwise. The two
            // rings have no repeat count, so they stop after that hour.
            RotateAnimation roateReverseAnimation2  = new RotateAnimation(360f*3600, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            roateReverseAnimation2.setDuration(1000*60*60);
            roateReverseAnimation2.setInterpolator(lir);

            mRotateBallBgImg2.startAnimation(roateReverseAnimation2);

            //中 顺时针
            mRotateBallBgImg3.setVisibility(View.VISIBLE);
            RotateAnimation roateReverseAnimation1  = new RotateAnimation(0, 360f*3600,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            roateReverseAnimation1.setDuration(1000*60*60);
            roateReverseAnimation1.setInterpolator(lir);
            mRotateBallBgImg3.startAnimation(roateReverseAnimation1);

            //小球 逆时针
            mRoateReverseAnimation = new RotateAnimation(360f*3600, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            mRoateReverseAnimation.setDuration(1000*60*60);
            // Unlike the rings, the small ball repeats forever.
            mRoateReverseAnimation.setRepeatCount(Animation.INFINITE); //设置重复次数
            mRoateReverseAnimation.setInterpolator(lir); //速度为线性渐变
            mRoateBallImg.setVisibility(View.VISIBLE);
            mRoateBallImg.startAnimation(mRoateReverseAnimation);//开始动画
        }
    }
}
