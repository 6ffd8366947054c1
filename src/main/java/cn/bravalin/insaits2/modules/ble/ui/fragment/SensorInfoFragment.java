/*
 * Screen for the ball sensor's link: shows whether the BLE manager is connected and offers one
 * button that connects or disconnects. It listens to the BLE manager from onActivityCreated until
 * onDestroy. Connect and fail events arrive through BleListener and are posted to the UI thread
 * before they touch views. Disconnecting redraws at once, while connecting starts the animation
 * and waits for onConnected or onConnectFail to redraw.
 */
package cn.bravalin.insaits2.modules.ble.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.common.ui.BaseFragment;
import cn.bravalin.insaits2.view.BleStateImageView;
import cn.bravalin.wicore.ble.core.BLEService;
import cn.bravalin.wicore.ble.core.BleListener;
import cn.bravalin.wicore.ble.core.BleManager;

/**
 * 我的球：连接状态、电量、连接与断开
 */
public class SensorInfoFragment extends BaseFragment {
    protected BleStateImageView mBleStateImg;
    protected TextView mConnectBtn;

    public static SensorInfoFragment newInstance() {
        return new SensorInfoFragment();
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_sensor_info;
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        mBleStateImg = (BleStateImageView) mCacheView.findViewById(R.id.img_ble_state);
        mConnectBtn = (TextView) mCacheView.findViewById(R.id.tv_connect_btn);
        mConnectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickConnectAction();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered after setupCacheViews has found the views; the current state is drawn right
        // away, since a link that is already up sends no new event.
        getBleManager().addBleListener(mBleListener);
        updateConnectState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addBleListener call in onActivityCreated.
        getBleManager().removeBleListener(mBleListener);
        mBleStateImg.timeoutInterrupt();
    }

    protected BleManager getBleManager() {
        return BLEService.getInstance().getBleManager();
    }

    /**
     * When connected it disconnects and redraws at once, because no disconnect callback is handled
     * here; otherwise it starts the connecting animation and leaves the redraw to onConnected or
     * onConnectFail.
     */
    protected void onClickConnectAction() {
        if (getBleManager().isConnected()) {
            getBleManager().disconnect();
            updateConnectState();
        } else {
            mBleStateImg.showBleConnectAnim(true);
            getBleManager().connect();
        }
    }

    /**
     * Draws from isConnected alone: connected shows the connected image and a disconnect label,
     * anything else shows the disconnected picture and a connect label.
     */
    protected void updateConnectState() {
        if (getBleManager().isConnected()) {
            mBleStateImg.timeoutInterrupt();
            mBleStateImg.showBleConnected();
            mConnectBtn.setText(R.string.button_disconnect);
        } else {
            mBleStateImg.clearAnimation();
            mBleStateImg.setImageResource(R.mipmap.ic_ball_disconnect);
            mConnectBtn.setText(R.string.button_connect);
        }
    }

    private BleListener mBleListener = new BleListener() {
        @Override
        public void onConnected() {
            // BLE callbacks may come off the main thread, so the view work is posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateConnectState();
                }
            });
        }

        @Override
        public void onConnectFail() {
            // A failed connect shows the failure image instead of the plain disconnected one.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBleStateImg.timeoutInterrupt();
                    mBleStateImg.showBleConnectFail();
                    mConnectBtn.setText(R.string.button_connect);
                }
            });
        }

        @Override
        public void onBattery(int battery, int state) {
        }

        @Override
        public void onTouchCount(int count) {
        }
    };

    /**
     * Drops the runnable when the fragment is detached, since getActivity is then null.
     */
    private void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }
}
