/*
 * Shows the ball's Bluetooth connection state as an image: a connected icon, a failure icon, or a
 * loading icon spun by an endless rotation. The connecting state can also start a background
 * timeout thread. After 60 seconds it disconnects if the shared BLE manager still reports no
 * connection, then posts the failure display to the main thread. At most one timeout thread is
 * referenced; starting a new one or calling timeoutInterrupt interrupts the old one.
 */
package cn.bravalin.insaits2.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.utils.TipHelper;
import cn.bravalin.wicore.ble.core.BLEService;

public class BleStateImageView extends AppCompatImageView {
    /**
     * The pending timeout thread, or null when none has been started or it was interrupted.
     */
    private Thread mTimeoutThread;

    public BleStateImageView(Context context) {
        super(context);
    }

    public BleStateImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BleStateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showBleConnected() {
        setImageResource(R.mipmap.ic_ball_battery);
        // Stops the loading spin started by showBleConnectAnim, if one is running, after switching
        // the icon.
        if (getAnimation() != null) {
            getAnimation().cancel();
        }
    }

    public void showBleConnectAnim() {
        // 21,600 degrees over 60,000 ms is 60 turns per minute, one turn per second, repeated
        // forever.
        RotateAnimation roateAnimation = new RotateAnimation(0, 21600, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        roateAnimation.setDuration(60000);
        roateAnimation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lir = new LinearInterpolator();
        roateAnimation.setInterpolator(lir);

        setImageResource(R.mipmap.ic_loading);
        startAnimation(roateAnimation);
    }

    public void showBleConnectAnim(boolean isShowTimeout) {
        if (isShowTimeout) {
            // Started before the animation, so the 60 seconds count from this call.
            startRunTimeout();
        }
        showBleConnectAnim();
    }

    public void showBleConnectFail() {
        setImageResource(R.mipmap.ic_fail);
        if (getAnimation() != null) {
            getAnimation().cancel();
        }
    }

    protected void startRunTimeout() {
        if (mTimeoutThread != null) {
            // Interrupting wakes the old thread from its sleep with InterruptedException. That
            // exception is caught, so the thread skips the connection check and ends.
            mTimeoutThread.interrupt();
            mTimeoutThread = null;
        }

        mTimeoutThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(60 * 1000); // 超时时间，60秒
                    // 超时后仍未连接
                    if (!BLEService.getInstance().getBleManager().isConnected()) {
                        BLEService.getInstance().getBleManager().disconnect();
                        // The icon and the tip are posted to the main looper because this code
                        // runs on the background thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showBleConnectFail();
                                TipHelper.showWarnTip(getContext(), R.string.reconnect_ball_timeout);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        mTimeoutThread.start();
    }

    public void timeoutInterrupt() {
        // Cancels a pending timeout in the same way startRunTimeout drops an old one; with no
        // thread it does nothing.
        if (mTimeoutThread != null) {
            mTimeoutThread.interrupt();
            mTimeoutThread = null;
        }
    }
}
