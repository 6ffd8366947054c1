// Stand-in for the maker's BLE library, which cannot be had: only the members this app calls.
package cn.bravalin.wicore.ble.core;

/** Holds the one BleManager. */
public class BLEService {

    private static final BLEService sInstance = new BLEService();

    private final BleManager mBleManager = new BleManager();

    private BLEService() {
    }

    public static BLEService getInstance() {
        return sInstance;
    }

    public BleManager getBleManager() {
        return mBleManager;
    }
}
