package cn.bravalin.insaits2;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.bravalin.insaits2.utils.RequestHelper;
import server.AccountServer;

/**
 * Helpers for tests whose code runs partly on real worker threads (requests, count-ups, sleeps).
 */
public class TestUtil {

    /**
     * Runs the main looper until the condition holds, waiting real time for worker threads and
     * moving the looper's clock along with it (20 ms a step); fails after 10 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /**
     * Starts the account server on a free port and points the app at it.
     */
    public static AccountServer startServer() {
        AccountServer server = AccountServer.start(0);
        RequestHelper.sBaseUrl = "http://127.0.0.1:" + server.getPort() + "/";
        return server;
    }
}
