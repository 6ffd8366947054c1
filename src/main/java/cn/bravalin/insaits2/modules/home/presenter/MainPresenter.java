/*
 * Passes the BLE sensor's connection and battery events on to the main view. The constructor
 * registers the listener on the shared BLE manager, and onUnRegisterListener must be called to
 * detach it again. Touch counts are ignored here.
 */
package cn.bravalin.insaits2.modules.home.presenter;

import android.app.Activity;

import cn.bravalin.insaits2.modules.home.ui.inter.IMainView;
import cn.bravalin.wicore.ble.core.BLEService;
import cn.bravalin.wicore.ble.core.BleListener;

/**
 * 主页面：把传感器的电量与连接状态交给页面
 */
public class MainPresenter {
    protected IMainView mIMainView;

    public MainPresenter(Activity activity, IMainView iMainView) {
        mIMainView = iMainView;
        BLEService.getInstance().getBleManager().addBleListener(mBleListener);
    }

    public void onUnRegisterListener() {
        BLEService.getInstance().getBleManager().removeBleListener(mBleListener);
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    private BleListener mBleListener = new BleListener() {
        @Override
        public void onConnected() {
            mIMainView.onSensorConnect();
        }

        @Override
        public void onConnectFail() {
            mIMainView.onSensorConnectFail();
        }

        @Override
        public void onBattery(int battery, int state) {
            mIMainView.onBatteryChange(battery, state);
        }

        // Left empty on purpose: the main page needs no touch counts.
        @Override
        public void onTouchCount(int count) {
        }
    };
}
