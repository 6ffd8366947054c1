/*
 * Drives the login, registration, password-reset and Facebook sign-in screens under Robolectric
 * against an AccountServer started before each test and stopped after it. setUp blanks the stored
 * login account and token, then opens a fresh LoginActivity at its email step. The helpers type
 * into MyInputView fields, click buttons, and judge the outcome by the latest toast, the colour of
 * an input's bottom line, the next started activity or a startActivityForResult request. Most
 * checks hand TestUtil.waitFor a condition rather than asserting straight after a click. Tests
 * that need an existing account first register one with account() and then move LoginActivity to
 * its password step.
 */
package cn.bravalin.insaits2.modules.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.bravalin.insaits2.BaseApp;
import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.TestUtil;
import cn.bravalin.insaits2.modules.home.MainActivity;
import cn.bravalin.insaits2.modules.user.ui.fragment.ResetPasswordFragment;
import cn.bravalin.insaits2.utils.RequestHelper;
import cn.bravalin.insaits2.utils.SpUtils;
import cn.bravalin.insaits2.utils.TextTool;
import cn.bravalin.insaits2.view.MyInputView;

import server.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Shared by account(), toPasswordStep, signUp's register call and the server's lastCode
     * lookup, so all of them refer to the same account.
     */
    private static final String EMAIL = "a@b.com";
    private AccountServer mServer;
    private LoginActivity mLogin;

    @Before
    public void setUp() {
        mServer = TestUtil.startServer();
        // Both keys are blanked so a test does not inherit a remembered email or token from an
        // earlier one. passwordStep later relies on this when it expects a new LoginActivity to
        // show EMAIL only after a sign-in.
        SpUtils.getInstance().putString("login_account", "");
        SpUtils.getInstance().putString(BaseApp.KEY_TOKEN, "");
        mLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private void call(String path, String... kv) throws Exception {
        // A one-element array is used because the anonymous callback can only capture effectively
        // final locals. The callback sets it, and waitFor reads it. Only onSuccess is overridden,
        // so done turns true only on a successful reply.
        boolean[] done = {false};
        RequestHelper.post(mLogin, path, RequestHelper.params(kv), new RequestHelper.RequestCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                done[0] = true;
            }
        });
        TestUtil.waitFor(() -> done[0]);
    }

    private void account() throws Exception {
        // Creates the account that later tests sign in with: nickname Al and password secret1.
        call("user/register", "email", EMAIL, "nickname", "Al", "password", "secret1");
    }

    private static void type(Activity a, int id, String text) {
        ((MyInputView) a.findViewById(id)).setTextValue(text);
    }

    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // Inputs are MyInputView and buttons are plain TextViews. Any other view type fails the
        // cast.
        return v instanceof MyInputView ? ((MyInputView) v).getTextValue() : ((TextView) v).getText().toString();
    }

    private static boolean red(Activity a, int id) {
        // Looks up the bottom line inside the given input and assumes its background is a
        // ColorDrawable. The result is true only for exactly red_F66241.
        ColorDrawable bg = (ColorDrawable) a.findViewById(id).findViewById(R.id.view_bottom_line).getBackground();
        return bg.getColor() == a.getColor(R.color.red_F66241);
    }

    /** Clicks the view and waits for the tip. */
    private static void tip(Activity a, int id, int tip) throws Exception {
        // Clears earlier toasts, so a tip with the same text shown by a previous step cannot
        // satisfy the wait at once.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        TestUtil.waitFor(() -> a.getString(tip).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent started(Class<?> c) throws Exception {
        Intent[] found = {null};
        TestUtil.waitFor(() -> {
            // getNextStartedActivity removes each intent it returns. Intents for other classes are
            // discarded while polling, so a later started() call cannot find them.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(c.getName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void toPasswordStep() throws Exception {
        type(mLogin, R.id.input_email, EMAIL);
        mLogin.findViewById(R.id.textView_next_or_done_btn).performClick();
        // The password layout appears only for a registered email. An unknown one leads to
        // RegisterActivity instead, as register() shows.
        TestUtil.waitFor(() -> mLogin.findViewById(R.id.layout_password).getVisibility() == View.VISIBLE);
    }

    private void signIn(String password) throws Exception {
        type(mLogin, R.id.input_password, password);
        mLogin.findViewById(R.id.textView_next_or_done_btn).performClick();
        started(MainActivity.class);
    }

    private Activity register(String email) throws Exception {
        type(mLogin, R.id.input_email, email);
        mLogin.findViewById(R.id.textView_next_or_done_btn).performClick();
        ShadowActivity.IntentForResult[] r = {null};
        // The assignment inside the condition keeps the request once it appears. The request's
        // intent is reused to build RegisterActivity, so the new screen gets the extras
        // LoginActivity sent, including the typed email.
        TestUtil.waitFor(() -> (r[0] = shadowOf(mLogin).getNextStartedActivityForResult()) != null);
        assertEquals(11001, r[0].requestCode);
        assertEquals(RegisterActivity.class.getName(), r[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, r[0].intent).setup().get();
    }

    @Test
    public void emailStep() throws Exception {
        // Checks an empty email first, then "a@". Typing turns the red line off again, and a
        // failed check turns it back on.
        tip(mLogin, R.id.textView_next_or_done_btn, R.string.error_email_empty);
        assertTrue(red(mLogin, R.id.input_email));
        type(mLogin, R.id.input_email, "a@");
        assertFalse(red(mLogin, R.id.input_email));
        tip(mLogin, R.id.textView_next_or_done_btn, R.string.error_email_invalid);
        assertTrue(red(mLogin, R.id.input_email));

        Activity reg = register("new@b.com");
        assertEquals("new@b.com", text(reg, R.id.input_email));

        // Once the account exists, the same email moves to the password step, and the button label
        // changes from next to done.
        account();
        toPasswordStep();
        assertEquals(mLogin.getString(R.string.button_done), text(mLogin, R.id.textView_next_or_done_btn));
    }

    @Test
    public void passwordStep() throws Exception {
        account();
        toPasswordStep();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) mLogin
                .findViewById(R.id.input_password).findViewById(R.id.edit_input)).getInputType());
        // Five characters is one below the six-character minimum that textChecksBounds accepts.
        type(mLogin, R.id.input_password, "12345");
        tip(mLogin, R.id.textView_next_or_done_btn, R.string.error_password_length);
        assertTrue(red(mLogin, R.id.input_password));
        type(mLogin, R.id.input_password, "wrong12");
        assertFalse(red(mLogin, R.id.input_password));
        tip(mLogin, R.id.textView_next_or_done_btn, R.string.error_password_wrong);
        assertTrue(red(mLogin, R.id.input_password));

        // The img_state icon on the email input steps back to the email step. Idling the main
        // looper for a second lets any delayed work run before the password layout, text, email
        // field and button label are checked.
        mLogin.findViewById(R.id.input_email).findViewById(R.id.img_state).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, mLogin.findViewById(R.id.layout_password).getVisibility());
        assertEquals("", text(mLogin, R.id.input_password));
        assertTrue(mLogin.findViewById(R.id.input_email).findViewById(R.id.edit_input).isEnabled());
        assertEquals(mLogin.getString(R.string.button_next), text(mLogin, R.id.textView_next_or_done_btn));

        toPasswordStep();
        mLogin.findViewById(R.id.textView_forget_password).performClick();
        // started() consumes the ResetPasswordActivity intent, so signIn's wait for MainActivity
        // is not confused by it.
        assertEquals(EMAIL, started(ResetPasswordActivity.class).getStringExtra(ResetPasswordFragment.EXTRA_EMAIL_VALUE));

        signIn("secret1");
        assertEquals("Al", BaseApp.getInstance().getUserNickname());
        assertFalse(BaseApp.getInstance().getUserToken().isEmpty());
        // A new LoginActivity shows EMAIL, although setUp blanked the stored account, so a
        // successful sign-in stores it again.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(EMAIL, text(next, R.id.input_email));
    }

    @Test
    public void signUp() throws Exception {
        Activity reg = register(EMAIL);
        // The nickname is checked before the password: with both empty, only the nickname tip and
        // its red line appear.
        tip(reg, R.id.textView_done_btn, R.string.error_nickname);
        assertTrue(red(reg, R.id.input_nickname));
        type(reg, R.id.input_nickname, "Bo");
        tip(reg, R.id.textView_done_btn, R.string.error_password_length);
        assertTrue(red(reg, R.id.input_password));
        type(reg, R.id.input_password, "secret1");
        reg.findViewById(R.id.textView_done_btn).performClick();
        started(MainActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertEquals("Bo", BaseApp.getInstance().getUserNickname());
        // Hands RegisterActivity's OK result back to LoginActivity, which must then finish.
        shadowOf(mLogin).receiveResult(reg.getIntent(), Activity.RESULT_OK, null);
        assertTrue(mLogin.isFinishing());

        // Rebuilds registration with the same intent, and therefore the same EMAIL, which has just
        // been registered, so the server's duplicate-email tip is expected.
        Activity again = Robolectric.buildActivity(RegisterActivity.class, reg.getIntent()).setup().get();
        type(again, R.id.input_nickname, "Cy");
        type(again, R.id.input_password, "secret2");
        tip(again, R.id.textView_done_btn, R.string.error_email_registered);
    }

    @Test
    public void resetPassword() throws Exception {
        account();
        toPasswordStep();
        mLogin.findViewById(R.id.textView_forget_password).performClick();
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, started(ResetPasswordActivity.class)).setup().get();
        assertEquals(EMAIL, text(reset, R.id.input_reset_email));
        // Submitting without a code gives the empty-code tip before any request.
        tip(reset, R.id.textView_reset_btn, R.string.login_verification_code_empty);

        tip(reset, R.id.textView_reset_send_get_code, R.string.tip_code_sent);
        View send = reset.findViewById(R.id.textView_reset_send_get_code);
        // After sending, the button is disabled and shows a countdown, first "59s".
        assertFalse(send.isEnabled());
        TestUtil.waitFor(() -> "59s".equals(text(reset, R.id.textView_reset_send_get_code)));

        String code = mServer.lastCode(EMAIL);
        // Prefixing "1" gives a code that cannot equal the issued one, so the wrong-code tip is
        // expected before the real code succeeds.
        type(reset, R.id.input_verification_code, "1" + code);
        type(reset, R.id.input_password, "newpass1");
        tip(reset, R.id.textView_reset_btn, R.string.error_verification_code);
        type(reset, R.id.input_verification_code, code);
        tip(reset, R.id.textView_reset_btn, R.string.tip_password_reset);
        assertTrue(reset.isFinishing());

        // LoginActivity is still on its password step. The old password is now rejected and the
        // new one signs in.
        type(mLogin, R.id.input_password, "secret1");
        tip(mLogin, R.id.textView_next_or_done_btn, R.string.error_password_wrong);
        signIn("newpass1");
    }

    @Test
    public void facebook() throws Exception {
        // Clicking btn_login must clear the cookie set here, as the null check below confirms.
        CookieManager.getInstance().setCookie("http://fb.test", "a=b");
        mLogin.findViewById(R.id.btn_login).performClick();
        assertNull(CookieManager.getInstance().getCookie("http://fb.test"));

        // Feeds LoginActivity a result directly, with the request code the test uses for the
        // Facebook result and an access_token extra, instead of running a real Facebook flow.
        mLogin.onActivityResult(64206, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb1"));
        started(MainActivity.class);
        assertEquals("Facebook user", BaseApp.getInstance().getUserNickname());
    }

    @Test
    public void repeatLogin() throws Exception {
        account();
        toPasswordStep();
        signIn("secret1");
        // A second login for the same account, made outside the app, comes after the app's own
        // sign-in.
        call("user/login", "email", EMAIL, "password", "secret1");

        Activity edit = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
        // Saving from ModifyUserInfoActivity must then clear the token and start LoginActivity.
        // The new login screen shows the repeat-login tip.
        edit.findViewById(R.id.tv_save_btn).performClick();
        Intent login = started(LoginActivity.class);
        assertEquals("", BaseApp.getInstance().getUserToken());
        ShadowToast.reset();
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        TestUtil.waitFor(() -> edit.getString(R.string.error_repeat_login).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void textChecksBounds() {
        Context c = mLogin;
        String s20 = "12345678901234567890";
        // Passwords of 6 and 20 characters pass, and 21 fails. A nickname of 20 passes and 21
        // fails. The toasts are read with no wait, so these checks show their tips before
        // returning.
        assertTrue(TextTool.checkPassword(c, "123456") && TextTool.checkPassword(c, s20));
        assertFalse(TextTool.checkPassword(c, s20 + "1"));
        assertEquals(c.getString(R.string.error_password_length), ShadowToast.getTextOfLatestToast());
        assertTrue(TextTool.checkNickName(c, s20));
        assertFalse(TextTool.checkNickName(c, s20 + "1"));
        assertEquals(c.getString(R.string.error_nickname), ShadowToast.getTextOfLatestToast());
        assertTrue(TextTool.checkEmail(c, "a.b+c@d-e.co"));
    }

    @Test
    public void serverErrorsShowTips() throws Exception {
        Intent i = new Intent(mLogin, ResetPasswordActivity.class).putExtra(ResetPasswordFragment.EXTRA_EMAIL_VALUE, "no@b.com");
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, i).setup().get();
        tip(reset, R.id.textView_reset_send_get_code, R.string.error_request);
        // With the server stopped, the email step's request fails, and the network-error tip is
        // expected instead.
        mServer.stop();
        type(mLogin, R.id.input_email, EMAIL);
        tip(mLogin, R.id.textView_next_or_done_btn, R.string.error_network);
    }
}
