/*
 * Receives the sensor's battery and connection events for the main page.
 */
package cn.bravalin.insaits2.modules.home.ui.inter;

public interface IMainView {
    void onBatteryChange(int battery, int sensorState);

    void onSensorConnect();

    void onSensorConnectFail();
}
