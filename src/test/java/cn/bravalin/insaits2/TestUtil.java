package cn.bravalin.insaits2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.bravalin.insaits2.utils.RequestHelper;
import cn.bravalin.insaits2.utils.player.SoundPlayer;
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
        long end = System.nanoTime() + 30_000_000_000L;
        while (System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 30 s");
    }

    /**
     * The shadow of a sound player's SoundPool, to see what it played.
     */
    public static ShadowSoundPool pool(SoundPlayer player) throws Exception {
        Field field = SoundPlayer.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        return shadowOf((SoundPool) field.get(player));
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
