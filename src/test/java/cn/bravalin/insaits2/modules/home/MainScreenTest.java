/*
 * Robolectric tests drive MainActivity through its sliding menu, top bar, back key and profile
 * editing, checking which fragment fills the content frame, which menu item is selected, which
 * drawable each image was built from and which activity is started next. Before each test, setUp
 * disconnects the BLE manager, turns sound on and saves a user with token "t", female gender and a
 * file avatar, then builds the activity. tearDown destroys it and stops the account server if a
 * test started one. The click helpers idle the main looper afterwards, so work posted by a click
 * has run before the next assertion.
 */
package cn.bravalin.insaits2.modules.home;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.bravalin.insaits2.BaseApp;
import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.TestUtil;
import cn.bravalin.insaits2.modules.ble.ui.fragment.SensorInfoFragment;
import cn.bravalin.insaits2.modules.history.CalendarFragment;
import cn.bravalin.insaits2.modules.history.RecordFragment;
import cn.bravalin.insaits2.modules.home.ui.fragment.HomeTrainsListFragment;
import cn.bravalin.insaits2.modules.upgrade.UpgradeGuideView;
import cn.bravalin.insaits2.modules.user.LoginActivity;
import cn.bravalin.insaits2.modules.user.ModifyUserInfoActivity;
import cn.bravalin.insaits2.modules.user.presenter.RegisterPresenter;
import cn.bravalin.insaits2.utils.SpUtils;
import cn.bravalin.insaits2.utils.player.CountdownPlayer;
import cn.bravalin.insaits2.view.BatteryProgressBar;
import cn.bravalin.wicore.ble.core.BLEService;
import cn.bravalin.wicore.ble.core.BleManager;
import server.AccountServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {
    /**
     * Menu entries checked by assertSelected; the sound and logout entries are not listed, so
     * their selected state is never asserted.
     */
    private static final int[] ITEMS = {R.id.layout_menu_home, R.id.layout_menu_history,
            R.id.layout_menu_ball, R.id.layout_menu_faq, R.id.layout_menu_about};
    /**
     * Taken from the BLEService singleton and reused by every test; setUp disconnects it so each
     * test starts with no ball connected.
     */
    private final BleManager mBle = BLEService.getInstance().getBleManager();
    private ActivityController<MainActivity> mController;
    /**
     * Replaced each time start runs, so helpers always look up views in the newest activity.
     */
    private MainActivity a;
    /**
     * Stays null unless editedProfileIsSavedAndShownInMenu starts a server, which is why tearDown
     * checks it.
     */
    private AccountServer mServer;

    @Before
    public void setUp() throws Exception {
        mBle.disconnect();
        // Sound begins enabled, so the first sound toggle in menuAvatarSoundAndLogout turns it
        // off.
        SpUtils.getInstance().putBoolean("is_close_sound", false);
        // Token "t" lets later checks tell a logout (empty token) and a new registration (any
        // other token) apart from the starting user.
        BaseApp.getInstance().saveUser(new JSONObject().put("token", "t").put("gender", "FEMALE")
                .put("avatar", "file:///a.png"));
        start(null);
    }

    @After
    public void tearDown() {
        mController.destroy();
        if (mServer != null) {
            mServer.stop();
        }
    }

    private void start(Intent intent) {
        // The previous activity is destroyed first, so only one MainActivity built here is alive
        // at a time.
        if (mController != null) {
            mController.destroy();
        }
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked at once; a null intent gives the default launch.
        mController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        a = mController.get();
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    private void click(int id) {
        v(id).performClick();
        // Runs work the click posted to the main thread, such as fragment transactions, before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** A finger's tap, which reaches only a clickable view, unlike performClick. */
    private static void tap(View view) {
        // obtain(downTime, eventTime, action, x, y, metaState) puts both events at point (1, 1)
        // inside the view.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    private void menu(int id) {
        // The menu is opened first, then the entry is clicked.
        click(R.id.img_menu_btn);
        click(id);
    }

    private int img(int id) {
        // Returns the resource id the current drawable was created from, so tests compare against
        // R.mipmap ids directly.
        return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId();
    }

    private Fragment content() {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String title() {
        return ((TextView) v(R.id.tv_title_name)).getText().toString();
    }

    private String avatar() {
        // The controller's string form is searched for the avatar URI, so only containment is
        // asserted.
        return String.valueOf(((SimpleDraweeView) v(R.id.siv_player_icon)).getController());
    }

    /**
     * Exactly the given item must be selected and every other listed item unselected; passing 0,
     * which matches none, asserts that nothing listed is selected.
     */
    private void assertSelected(int id) {
        for (int item : ITEMS) {
            assertEquals(item == id, v(item).isSelected());
        }
    }

    private void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void back() {
        // Only a key-down event is sent; no key-up follows.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void menuOpensAndClosesByButtonAndOverlay() {
        assertTrue(content() instanceof HomeTrainsListFragment);
        assertTrue(v(R.id.layout_battery_content).isShown());
        click(R.id.img_menu_btn);
        assertTrue(a.getSlidingMenu().isMenuShowing());
        assertTrue(v(R.id.menu_touch_bg).isShown());
        Animation open = v(R.id.img_menu_btn).getAnimation();
        assertTrue(open instanceof RotateAnimation);
        // The clock moves 300 ms before the closing click.
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        click(R.id.img_menu_btn);
        assertFalse(a.getSlidingMenu().isMenuShowing());
        assertFalse(v(R.id.menu_touch_bg).isShown());
        assertNotSame(open, v(R.id.img_menu_btn).getAnimation());
        click(R.id.img_menu_btn);
        click(R.id.menu_touch_bg);
        assertFalse(a.getSlidingMenu().isMenuShowing());
        assertFalse(v(R.id.menu_touch_bg).isShown());
    }

    @Test
    public void menuItemsSwitchScreensAndHighlightOneItem() {
        assertSelected(R.id.layout_menu_home);
        menu(R.id.layout_menu_history);
        assertTrue(content() instanceof RecordFragment);
        assertTrue(v(R.id.layout_history_type_tab).isShown());
        assertSelected(R.id.layout_menu_history);
        click(R.id.btn_history_calendar);
        assertTrue(content() instanceof CalendarFragment);
        click(R.id.btn_history_trend);
        assertTrue(content() instanceof RecordFragment);
        menu(R.id.layout_menu_ball);
        assertTrue(content() instanceof SensorInfoFragment);
        assertEquals(a.getString(R.string.sensor_my_ball), title());
        assertSelected(R.id.layout_menu_ball);
        menu(R.id.layout_menu_about);
        assertTrue(content() instanceof AboutFragment);
        assertEquals(a.getString(R.string.about_title), title());
        TextView about = (TextView) v(R.id.tv_detail_content);
        assertTrue(about.getMovementMethod() instanceof LinkMovementMethod);
        ((Spanned) about.getText()).getSpans(0, about.length(), URLSpan.class)[0].onClick(about);
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        menu(R.id.layout_menu_faq);
        assertTrue(content() instanceof AboutFragment);
        assertSelected(0);
        menu(R.id.layout_menu_home);
        // The clock moves 300 ms before the home list and battery bar are checked.
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        assertTrue(content() instanceof HomeTrainsListFragment);
        assertTrue(v(R.id.layout_battery_content).isShown());
        assertSelected(R.id.layout_menu_home);
    }

    @Test
    public void menuAvatarSoundAndLogout() throws Exception {
        click(R.id.img_menu_btn);
        v(R.id.siv_player_icon).performClick();
        assertFalse(a.getSlidingMenu().isMenuShowing());
        // The editor start is checked only after the clock moves 200 ms.
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        assertEquals(ModifyUserInfoActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The sound pool behind CountdownPlayer; its record is cleared so only plays from this
        // test count.
        ShadowSoundPool pool = TestUtil.pool(CountdownPlayer.getInstance());
        pool.clearPlayed();
        menu(R.id.layout_menu_sound);
        assertTrue(SpUtils.getInstance().getBoolean("is_close_sound", false));
        assertEquals(R.mipmap.ic_sound_off, img(R.id.img_sound_menu));
        CountdownPlayer.getInstance().playCountdownSound();
        assertFalse(pool.wasResourcePlayed(R.raw.sound_countdown));
        // The entry is clicked again without reopening the menu; sound must be back on and the
        // countdown sound heard.
        click(R.id.layout_menu_sound);
        assertEquals(R.mipmap.ic_sound_on, img(R.id.img_sound_menu));
        CountdownPlayer.getInstance().playCountdownSound();
        assertTrue(pool.wasResourcePlayed(R.raw.sound_countdown));

        click(R.id.layout_menu_logout);
        // Cancel keeps token "t" and starts nothing.
        dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("t", BaseApp.getInstance().getUserToken());
        assertNull(shadowOf(a).getNextStartedActivity());
        click(R.id.layout_menu_logout);
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", BaseApp.getInstance().getUserToken());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuRereadsAvatarAndGenderOnEachOpen() throws Exception {
        click(R.id.img_menu_btn);
        assertEquals(R.mipmap.ic_female, img(R.id.img_player_gender_icon));
        assertTrue(avatar().contains("file:///a.png"));
        BaseApp.getInstance().saveUser(new JSONObject().put("gender", "MALE").put("avatar", "file:///b.png"));
        // The first click closes the menu and the second reopens it.
        click(R.id.img_menu_btn);
        click(R.id.img_menu_btn);
        assertEquals(R.mipmap.ic_male, img(R.id.img_player_gender_icon));
        assertTrue(avatar().contains("file:///b.png"));
    }

    @Test
    public void topBarShowsBallBatteryStateAndFailure() {
        BatteryProgressBar bar = (BatteryProgressBar) v(R.id.progress_battery_bar);
        assertEquals(R.mipmap.ic_ball_disconnect, img(R.id.img_battery_icon));
        mBle.receiveBattery(40, 0);
        assertEquals(40, bar.getProcess(), 0);
        assertEquals(R.mipmap.ic_ball_battery, img(R.id.img_battery_icon));
        mBle.receiveBattery(130, 1);
        assertEquals(100, bar.getProcess(), 0);
        assertEquals(R.mipmap.ic_charging, img(R.id.img_battery_icon));
        mBle.receiveConnectFail();
        assertEquals(0, bar.getProcess(), 0);
        assertEquals(R.mipmap.ic_ball_disconnect, img(R.id.img_battery_icon));
        // A connection and a battery reading are set up first, so the My Ball button acts as a
        // disconnect.
        mBle.connect();
        mBle.receiveBattery(40, 0);
        menu(R.id.layout_menu_ball);
        click(R.id.tv_connect_btn);
        assertEquals(R.mipmap.ic_ball_disconnect, img(R.id.img_battery_icon));
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAndFinishesOpenActivities() throws Exception {
        // A second, unrelated activity, kept to check that exiting also finishes other open
        // activities.
        Activity other = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
        back();
        assertEquals(a.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        // Real time is slept rather than the looper idled; 2100 ms is just past the two seconds in
        // the test name.
        Thread.sleep(2100);
        back();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        back();
        assertTrue(a.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void myBallConnectsAndDisconnects() {
        menu(R.id.layout_menu_ball);
        TextView button = (TextView) v(R.id.tv_connect_btn);
        assertEquals(R.mipmap.ic_ball_disconnect, img(R.id.img_ble_state));
        click(R.id.tv_connect_btn);
        assertTrue(mBle.isConnected());
        assertTrue(v(R.id.img_ble_state).getAnimation() instanceof RotateAnimation);
        assertEquals(R.mipmap.ic_ball_battery, img(R.id.img_ble_state));
        assertEquals(a.getString(R.string.button_disconnect), button.getText().toString());
        click(R.id.tv_connect_btn);
        assertFalse(mBle.isConnected());
        assertEquals(R.mipmap.ic_ball_disconnect, img(R.id.img_ble_state));
        assertEquals(a.getString(R.string.button_connect), button.getText().toString());
        // A new connect starts, then a failure is fed from the manager.
        click(R.id.tv_connect_btn);
        mBle.receiveConnectFail();
        assertEquals(R.mipmap.ic_fail, img(R.id.img_ble_state));
        assertEquals(a.getString(R.string.button_connect), button.getText().toString());
    }

    @Test
    public void editedProfileIsSavedAndShownInMenu() throws Exception {
        mServer = TestUtil.startServer();
        new RegisterPresenter(a, ok -> { }).onRegisterAction("e@x.io", "Ann", "secret1");
        // Registration is asynchronous; waiting until the token is no longer "t" ensures the new
        // account is stored.
        TestUtil.waitFor(() -> !"t".equals(BaseApp.getInstance().getUserToken()));
        start(shadowOf(a).getNextStartedActivity());
        // Opens the menu and clicks the avatar in it.
        menu(R.id.siv_player_icon);
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        ModifyUserInfoActivity m = Robolectric.buildActivity(ModifyUserInfoActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) m.findViewById(R.id.edit_input)).setText("Bob");
        // A touch rather than performClick, so the male button is chosen only if it is clickable.
        tap(m.findViewById(R.id.btn_gender_male));
        m.findViewById(R.id.siv_player_icon).performClick();
        Intent pick = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A three-byte file in the cache dir stands in as the picked image returned with
        // RESULT_OK.
        File file = new File(m.getCacheDir(), "p.png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        m.findViewById(R.id.tv_save_btn).performClick();
        // Saving finishes the editor asynchronously, so the test polls until it is finishing.
        TestUtil.waitFor(m::isFinishing);
        assertEquals("Bob", BaseApp.getInstance().getUserNickname());
        String avatar = BaseApp.getInstance().getUserAvatar();
        // The saved avatar must point under the editor's files directory, not the picked cache
        // file.
        assertTrue(avatar.startsWith(Uri.fromFile(m.getFilesDir()).toString()));
        click(R.id.img_menu_btn);
        assertEquals(R.mipmap.ic_male, img(R.id.img_player_gender_icon));
        assertTrue(avatar().contains(avatar));
    }

    @Test
    public void upgradeGuideShowsOverActivityUntilClosed() {
        UpgradeGuideView guide = UpgradeGuideView.showUpgradeGuideView(a);
        ShadowLooper.idleMainLooper();
        assertTrue(guide.isShown());
        assertSame(a.getWindow().getDecorView().getWindowToken(), guide.getApplicationWindowToken());
        guide.performClick();
        assertFalse(guide.isAttachedToWindow());
    }
}
