// Stand-in for the maker's BLE library, which cannot be had: only the members this app calls.
package cn.bravalin.wicore.ble.core;

/** Hears the (simulated) ball. */
public interface BleListener {
    void onConnected();

    void onConnectFail();

    void onBattery(int battery, int state);

    void onTouchCount(int count);
}
