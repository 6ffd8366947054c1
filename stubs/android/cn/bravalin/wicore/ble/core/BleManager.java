// Stand-in for the maker's BLE library, which cannot be had: only the members this app calls.
package cn.bravalin.wicore.ble.core;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A simulated ball: connect() connects at once, and receiveBattery/receiveTouches/receiveConnectFail
 * stand in for what the ball sends. Listeners may remove themselves during a callback.
 */
public class BleManager {

    private final CopyOnWriteArrayList<BleListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile boolean mConnected;

    public boolean isConnected() {
        return mConnected;
    }

    public void connect() {
        mConnected = true;
        for (BleListener listener : mListeners) {
            listener.onConnected();
        }
    }

    /** Tells the listeners through onConnectFail that the ball is gone. */
    public void disconnect() {
        receiveConnectFail();
    }

    public void addBleListener(BleListener listener) {
        mListeners.addIfAbsent(listener);
    }

    public void removeBleListener(BleListener listener) {
        mListeners.remove(listener);
    }

    /** Stands in for the ball reporting its battery. */
    public void receiveBattery(int battery, int state) {
        for (BleListener listener : mListeners) {
            listener.onBattery(battery, state);
        }
    }

    /** Stands in for the ball failing to connect. */
    public void receiveConnectFail() {
        mConnected = false;
        for (BleListener listener : mListeners) {
            listener.onConnectFail();
        }
    }

    /** Stands in for the ball reporting a touch count. */
    public void receiveTouches(int count) {
        for (BleListener listener : mListeners) {
            listener.onTouchCount(count);
        }
    }
}
