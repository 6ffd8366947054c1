/*
 * Drives the login steps. An email check leads either to the password step or to sign-up. Password
 * login ends in onLoginSuccess, which RegisterPresenter also uses. Facebook login starts in
 * onClickLoginAction; loginFbSuccess must follow only after the SDK reports success, since it
 * reads the current access token and exchanges it for a session.
 */
package cn.bravalin.insaits2.modules.user.presenter;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.json.JSONObject;

import java.util.Arrays;

import cn.bravalin.insaits2.BaseApp;
import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.modules.home.MainActivity;
import cn.bravalin.insaits2.modules.user.RegisterActivity;
import cn.bravalin.insaits2.modules.user.ui.ILoginView;
import cn.bravalin.insaits2.utils.RequestHelper;
import cn.bravalin.insaits2.utils.SpUtils;
import cn.bravalin.insaits2.utils.TipHelper;

/**
 * 登录：邮箱检查、密码登录、Facebook 登录
 */
public class LoginPresenter {
    /**
     * This request code is used when sign-up is opened from onClickEmailNext.
     */
    public static final int REQUEST_REGISTER = 11001;

    protected Activity mActivity;
    protected ILoginView mILoginView;

    public LoginPresenter(Activity activity, ILoginView iLoginView) {
        mActivity = activity;
        mILoginView = iLoginView;
    }

    /**
     * A known email opens the password step; an unknown one opens sign-up.
     */
    public void onClickEmailNext(final String email) {
        RequestHelper.post(mActivity, "user/check", RequestHelper.params("email", email), new RequestHelper.RequestCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // A missing flag reads as false, which sends the user to sign-up.
                if (data.optBoolean("exists")) {
                    mILoginView.onValidEmail();
                } else {
                    RegisterActivity.redirectTo(mActivity, email, REQUEST_REGISTER);
                }
            }
        });
    }

    public void onClickEmailDone(final String email, String password) {
        RequestHelper.post(mActivity, "user/login", RequestHelper.params("email", email, "password", password),
                new RequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        onLoginSuccess(mActivity, email, data);
                    }

                    @Override
                    public boolean onError(int code) {
                        // Network failures return false and do not mark the password; every other
                        // error code counts as a wrong password.
                        if (code == RequestHelper.CODE_NETWORK) {
                            return false;
                        }
                        mILoginView.onInValidPassword();
                        TipHelper.showTip(mActivity, R.string.error_password_wrong);
                        return true;
                    }
                });
    }

    public void onClickLoginAction() {
        // The Facebook SDK asks for these two read permissions.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
    }

    public void loginFbSuccess() {
        // The current token is null unless a Facebook login has completed, so calling this earlier
        // fails here.
        String fbToken = AccessToken.getCurrentAccessToken().getToken();
        RequestHelper.post(mActivity, "user/fb_login", RequestHelper.params("fb_token", fbToken), new RequestHelper.RequestCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                BaseApp.getInstance().saveUser(data);
                // Unlike email login, no account is stored for prefill.
                MainActivity.redirectTo(mActivity);
            }
        });
    }

    /**
     * Saves the session and the account to prefill, then opens the main screen.
     */
    static void onLoginSuccess(Activity activity, String email, JSONObject data) {
        // The session is saved before the main screen opens, so that screen already sees the user.
        BaseApp.getInstance().saveUser(data);
        SpUtils.getInstance().putString("login_account", email);
        MainActivity.redirectTo(activity);
    }
}
