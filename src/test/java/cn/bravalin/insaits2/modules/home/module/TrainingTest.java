/*
 * Robolectric tests cover training from the home list: a tap opens a mode page with a
 * shared-element transition; mode pages pick a duration, show tutorials and start; sessions count
 * down READY, 3, 2, 1, GO!, count ball touches fed through the BLE manager, run a clock with
 * sounds and end by a slide lock. Views such as JuggleView, CountdownView and LockSeekButton are
 * also tested alone, hosted in a bare Activity that inflates the juggle layout. Time moves only
 * through idle, in 50 ms slices, with the choreographer paused. redirect builds its launch intent
 * with MainActivity.redirectTo and restarts MainActivity with it.
 */
package cn.bravalin.insaits2.modules.home.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.TestUtil;
import cn.bravalin.insaits2.common.DetailTransition;
import cn.bravalin.insaits2.modules.home.MainActivity;
import cn.bravalin.insaits2.modules.home.TrainTutorialsActivity;
import cn.bravalin.insaits2.modules.home.module.juggle.JuggleView;
import cn.bravalin.insaits2.modules.home.module.juggle.fragment.TrainJuggleFragment;
import cn.bravalin.insaits2.modules.home.module.kick.fragment.TrainKickFragment;
import cn.bravalin.insaits2.modules.home.module.pullback.fragment.TrainPullbackFragment;
import cn.bravalin.insaits2.modules.home.module.tiptap.entity.TiptapEntity;
import cn.bravalin.insaits2.modules.home.module.tiptap.entity.TiptapType;
import cn.bravalin.insaits2.modules.home.module.tiptap.fragment.TrainTiptapResultFragment;
import cn.bravalin.insaits2.modules.home.ui.fragment.BaseTrainFragment;
import cn.bravalin.insaits2.modules.home.ui.fragment.ISharedFragment;
import cn.bravalin.insaits2.utils.TimeUtil;
import cn.bravalin.insaits2.utils.player.CountdownPlayer;
import cn.bravalin.insaits2.utils.player.SoundPlayer;
import cn.bravalin.insaits2.utils.player.TrainSoundPlayer;
import cn.bravalin.insaits2.view.BatteryProgressBar;
import cn.bravalin.insaits2.view.CenteredImageSpan;
import cn.bravalin.insaits2.view.CountdownView;
import cn.bravalin.insaits2.view.LockSeekButton;
import cn.bravalin.wicore.ble.core.BLEService;

/** The trainings from MainActivity: home list, mode pages, sessions, and the views they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrainingTest {
    /**
     * The juggle layout's clock and counter text ids, also read during kick sessions.
     */
    private static final int TIME = R.id.tv_juggle_countdown_time, COUNT = R.id.tv_juggle_count;
    private ActivityController<? extends Activity> mCtl;
    private Activity mAct;

    @Before
    public void setUp() throws Exception {
        // Infinite view animations would otherwise move the clock frame by frame while idling.
        ShadowChoreographer.setPaused(true);
        // The pools keep plays across tests, so they are cleared to make played counts start from
        // zero.
        TestUtil.pool(CountdownPlayer.getInstance()).clearPlayed();
        TestUtil.pool(TrainSoundPlayer.getInstance()).clearPlayed();
    }

    @After
    public void tearDown() {
        if (mCtl != null) mCtl.destroy();
    }

    /**
     * How many recorded playbacks of that resource the player's pool holds.
     */
    private static int played(SoundPlayer p, int res) throws Exception {
        return TestUtil.pool(p).getResourcePlaybacks(res).size();
    }

    private void start(Class<? extends Activity> c, Intent i) {
        if (mCtl != null) mCtl.destroy();
        mCtl = Robolectric.buildActivity(c, i).setup();
        mAct = mCtl.get();
    }

    /**
     * A plain Activity that inflates the juggle layout directly, so its views can be driven
     * without MainActivity.
     */
    private void host() {
        start(Activity.class, null);
        mAct.setContentView(R.layout.fragment_train_juggle);
    }

    private void home(int img) {
        start(MainActivity.class, null);
        click(img);
    }

    /**
     * In these tests type 0 leads to juggle, 1 kick, 2 tip tap and 3 pull back; sub 1 pairs with
     * the 60-second button and sub 2 with free style; used is the starting clock in seconds, so 40
     * shows 00:40.
     */
    private void redirect(int type, int sub, int used) {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity.redirectTo(app, type, sub, used);
        start(MainActivity.class, shadowOf(app).getNextStartedActivity());
    }

    private Fragment content() {
        return ((MainActivity) mAct).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private View v(int id) {
        return mAct.findViewById(id);
    }

    private void click(int id) {
        v(id).performClick();
        idle(1000);
    }

    private static void idle(long ms) {
        // Idles in slices of at most 50 ms until ms is covered: idle(120) runs 50, 50 and 20 ms;
        // idle(0) runs one zero-length idle, which still runs due tasks.
        for (long t = 0; t <= ms; t += 50) ShadowLooper.idleMainLooper(Math.min(50, ms - t), TimeUnit.MILLISECONDS);
    }

    private boolean shown(int id) {
        return v(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /**
     * Polls until the countdown reads GO!, appending each new text unless the record already ends
     * with it, so READY, 3, 2, 1, GO! yields "READY321GO!".
     */
    private String go() throws Exception {
        StringBuilder seen = new StringBuilder();
        TestUtil.waitFor(() -> {
            String s = text(R.id.tv_count_down_time);
            if (!seen.toString().endsWith(s)) seen.append(s);
            return s.equals("GO!");
        });
        return seen.toString();
    }

    private void until(String time) {
        // Idles in 100 ms steps until the clock reads time, giving up silently after 999 steps.
        for (int i = 0; i < 999 && !text(TIME).equals(time); i++) idle(100);
    }

    private static void touches(int n) {
        BLEService.getInstance().getBleManager().receiveTouches(n);
    }

    /** Drags the lock by a share of its width and releases; returns its progress 300 ms later. */
    private float slide(float share) {
        ViewGroup b = (ViewGroup) v(R.id.lockseekbtn_juggle_finish);
        // Presses at x = 100 and moves and releases at 100 plus share of the width: with width 500
        // and share 0.81 the finger ends at 505, a 405 px drag; ACTION_DOWN is 0, so only the
        // press uses the start point.
        int x = 100 + (int) (share * b.getWidth());
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            b.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, a == 0 ? 100 : x, 1, 0));
        }
        idle(300);
        return ((BatteryProgressBar) b.getChildAt(0)).getProcess();
    }

    @Test
    public void homeListTapOpensModePageWithSharedElement() {
        start(MainActivity.class, null);
        ISharedFragment home = (ISharedFragment) content();
        View img = v(R.id.img_train_tiptap);
        click(R.id.img_train_tiptap);
        assertSame(img, home.getSharedElement());
        BaseTrainFragment mode = (BaseTrainFragment) content();
        assertEquals(2, mode.getTrainType());
        assertTrue(mode.getSharedElementEnterTransition() instanceof DetailTransition);
        assertEquals(img.getTransitionName(), v(R.id.img_train_type).getTransitionName());
    }

    @Test
    public void modePagesChooseShowTutorialsAndStart() {
        // Parallel arrays indexed by t: home image, expected tutorial title prefix and tutorial
        // text for each mode.
        int[] imgs = {R.id.img_train_juggle, R.id.img_train_kick, R.id.img_train_tiptap, R.id.img_train_pullback};
        String[] names = {"Juggle", "Kick", "Tip tap", "Pull back"};
        int[] texts = {R.string.title_juggle_tutorials, R.string.title_kick_tutorials,
                R.string.title_tip_tap_tutorials, R.string.title_pull_back_tutorials};
        for (int t = 0; t < 4; t++) {
            home(imgs[t]);
            // The kick page has no 60-second button; the other pages show the chosen button fully
            // opaque and the other two at 0.3.
            if (t == 1) {
                assertNull(v(R.id.layout_btn_juggle_60s));
            } else {
                click(R.id.layout_btn_juggle_60s);
                assertEquals(1f, v(R.id.layout_btn_juggle_60s).getAlpha(), 0);
                assertEquals(0.3f, v(R.id.layout_btn_juggle_30s).getAlpha(), 0);
                assertEquals(0.3f, v(R.id.layout_btn_juggle_free).getAlpha(), 0);
            }
            Spanned intro = (Spanned) ((TextView) v(R.id.tv_train_instroduce)).getText();
            // The introduction text must carry exactly one CenteredImageSpan.
            assertEquals(1, intro.getSpans(0, intro.length(), CenteredImageSpan.class).length);
            click(R.id.tv_train_instroduce);
            Activity tut = Robolectric.buildActivity(TrainTutorialsActivity.class,
                    shadowOf(mAct).getNextStartedActivity()).setup().get();
            assertEquals(names[t] + " Tutorials", ((TextView) tut.findViewById(R.id.tv_titlebar_title)).getText().toString());
            assertEquals(tut.getString(texts[t]), ((TextView) tut.findViewById(R.id.tv_train_tutorials)).getText().toString());
            tut.findViewById(R.id.img_close_btn).performClick();
            assertTrue(tut.isFinishing());
        }
        // The loop ends on pull back with 60 seconds chosen, so starting shows the transition
        // layout, hides it within 2000 ms and opens type 1.
        v(R.id.tv_train_start_btn).performClick();
        assertTrue(shown(R.id.layout_content_transition));
        assertTrue(content() instanceof BaseTrainFragment);
        idle(2000);
        assertFalse(shown(R.id.layout_content_transition));
        assertEquals(1, ((TrainPullbackFragment) content()).getType());
    }

    @Test
    public void juggleSession() throws Exception {
        home(R.id.img_train_juggle);
        click(R.id.tv_train_start_btn);
        assertEquals("READY321GO!", go());
        assertEquals(3, played(CountdownPlayer.getInstance(), R.raw.sound_countdown));
        assertEquals(1, played(CountdownPlayer.getInstance(), R.raw.sound_start));
        idle(100);
        assertEquals("00:00", text(TIME));
        assertTrue(shown(COUNT));
        assertFalse(shown(R.id.img_juggle_rotate_ball));
        touches(2);
        touches(1);
        TestUtil.waitFor(() -> text(COUNT).equals("3"));
        TrainSoundPlayer p = TrainSoundPlayer.getInstance();
        until("00:25");
        assertEquals(0, played(p, R.raw.sound_finish_countdown));
        idle(1000);
        assertEquals(1, played(p, R.raw.sound_finish_countdown));
        assertEquals(0, played(p, R.raw.sound_finish));
        idle(5000);
        assertEquals("00:30", text(TIME));
        assertEquals(1, played(p, R.raw.sound_finish_countdown));
        assertEquals(1, played(p, R.raw.sound_finish));
    }

    @Test
    public void juggleFreeStyleTapShowsCountAndLockEnds() throws Exception {
        // Free-style juggle: clicking the spinning ball shows the count for about three seconds; a
        // half slide leaves the lock at 0 and the session running; a 0.9 slide returns to the
        // juggle mode page with free style chosen.
        redirect(0, 2, 0);
        go();
        touches(4);
        v(R.id.img_juggle_rotate_ball).performClick();
        idle(2900);
        assertTrue(shown(COUNT));
        assertEquals("4", text(COUNT));
        idle(200);
        assertFalse(shown(COUNT));
        assertEquals(0, slide(0.5f), 0);
        assertTrue(content() instanceof TrainJuggleFragment);
        slide(0.9f);
        assertEquals(0, ((BaseTrainFragment) content()).getTrainType());
        assertEquals(1f, v(R.id.layout_btn_juggle_free).getAlpha(), 0);
    }

    @Test
    public void tiptapEndOpensResultWithEntity() throws Exception {
        // Six touches in two seconds of free tip tap must give 6 times, duration 2, frequency 6 /
        // 2 = 3, three stars, FREE type and a creation time within the test.
        long before = System.currentTimeMillis();
        redirect(2, 2, 0);
        go();
        touches(6);
        idle(2000);
        slide(0.9f);
        TiptapEntity e = ((TrainTiptapResultFragment) content()).getArguments().getParcelable("train_entity");
        assertEquals(6, e.getTimes());
        assertEquals(2, e.getDurationTime());
        assertEquals(3f, e.getFrequency(), 0);
        assertEquals(3, e.getStar());
        assertEquals(TiptapType.FREE, e.getTiptapType());
        assertTrue(before <= e.createTime && e.createTime <= System.currentTimeMillis());
    }

    @Test
    public void pullbackAndKickSessions() throws Exception {
        redirect(3, 1, 0);
        assertEquals("READY321GO!", go());
        slide(0.9f);
        assertEquals(3, ((BaseTrainFragment) content()).getTrainType());
        assertEquals(1f, v(R.id.layout_btn_juggle_60s).getAlpha(), 0);

        home(R.id.img_train_kick);
        click(R.id.tv_train_start_btn);
        assertEquals(2, ((TrainKickFragment) content()).getType());
        assertEquals("READY", text(R.id.tv_count_down_time));
        redirect(1, 0, 0);
        assertFalse(shown(R.id.view_count_down));
        idle(1000);
        assertEquals("00:01", text(TIME));
        touches(5);
        assertEquals("5", text(COUNT));
    }

    @Test
    public void redirectStartsTrainingAtUsedTime() throws Exception {
        redirect(0, 1, 40);
        assertEquals(1, ((TrainJuggleFragment) content()).getType());
        go();
        idle(100);
        assertEquals("00:40", text(TIME));
        until("01:00");
        assertEquals(1, played(TrainSoundPlayer.getInstance(), R.raw.sound_finish));
    }

    @Test
    public void recreatedRedirectKeepsTheShownPage() {
        redirect(1, 0, 0);
        idle(100);
        slide(0.9f);
        Class<?> page = content().getClass();
        assertNotEquals(TrainKickFragment.class, page);
        Bundle state = new Bundle();
        mCtl.saveInstanceState(state).pause().stop().destroy();
        mCtl = Robolectric.buildActivity(MainActivity.class, mAct.getIntent()).setup(state);
        mAct = mCtl.get();
        idle(100);
        assertEquals(page, content().getClass());
    }

    @Test
    public void juggleViewFreeStyleLimitAndCountUp() throws Exception {
        host();
        JuggleView j = (JuggleView) v(R.id.view_train_juggle);
        j.setJuggleType(2);
        j.startJuggle(3597);
        idle(3000);
        assertEquals("59:59", text(TIME));
        j.setJuggleCount(7);
        assertEquals("7", text(COUNT));
        j.resetJuggle();
        j.setJuggleType(0);
        j.setJuggleCount(3);
        idle(0);
        assertNotEquals("3", text(COUNT));
        TestUtil.waitFor(() -> text(COUNT).equals("3"));
        j.setJuggleCount(1);
        idle(0);
        assertEquals("1", text(COUNT));
    }

    @Test
    public void countdownIgnoresSecondStartUntilEndAndRestartsOnReset() throws Exception {
        host();
        CountdownView c = (CountdownView) v(R.id.view_count_down);
        // n[0] counts countdownStart calls and n[1] countdownEnd calls; an array lets the listener
        // change them.
        int[] n = new int[2];
        c.setOnCountdownListener(new CountdownView.OnCountdownListener() {
            public void countdownStart() {
                n[0]++;
            }

            public void countdownEnd() {
                n[1]++;
            }
        });
        c.startCountdown();
        idle(500);
        c.startCountdown();
        TestUtil.waitFor(() -> n[1] > 0);
        idle(2000);
        assertArrayEquals(new int[]{1, 1}, n);
        assertEquals(3, played(CountdownPlayer.getInstance(), R.raw.sound_countdown));
        c.startCountdown();
        assertEquals("READY", text(R.id.tv_count_down_time));
        idle(500);
        c.resetStart();
        TestUtil.waitFor(() -> n[1] > 1);
        idle(2000);
        assertArrayEquals(new int[]{2, 2}, n);
        assertEquals(6, played(CountdownPlayer.getInstance(), R.raw.sound_countdown));
    }

    @Test
    public void lockNeedsMoreThan80PercentOnceUntilReset() {
        host();
        LockSeekButton b = (LockSeekButton) v(R.id.lockseekbtn_juggle_finish);
        int[] locks = {0};
        b.setOnLockSeekButtonListener(() -> locks[0]++);
        // A fixed width of 500 makes each share map to a known pixel distance.
        b.getLayoutParams().width = 500;
        b.requestLayout();
        idle(100);
        assertEquals(0, slide(0.8f), 0);
        assertEquals(0, slide(-0.3f), 0);
        assertEquals(0, locks[0]);
        assertEquals(100, slide(0.81f), 0);
        assertEquals(100, slide(0.9f), 0);
        assertEquals(1, locks[0]);
        b.resetButton();
        slide(0.9f);
        assertEquals(2, locks[0]);
    }

    @Test
    public void stringToMMSS() {
        assertEquals("00:00", TimeUtil.stringToMMSS(999));
        assertEquals("01:05", TimeUtil.stringToMMSS(65000));
        assertEquals("59:59", TimeUtil.stringToMMSS(3599000));
    }
}
