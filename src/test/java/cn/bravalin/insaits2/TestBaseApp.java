package cn.bravalin.insaits2;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric's test application: SoLoader cannot find native libraries under Robolectric.
 */
public class TestBaseApp extends BaseApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
