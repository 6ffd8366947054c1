/*
 * Registers an email account. On success it tells the view, sets RESULT_OK for the opener and logs
 * in through LoginPresenter.onLoginSuccess with the returned data. On failure the view is told
 * false, and any non-network error is reported as an email already registered.
 */
package cn.bravalin.insaits2.modules.user.presenter;

import android.app.Activity;

import org.json.JSONObject;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.modules.user.ui.IRegisterView;
import cn.bravalin.insaits2.utils.RequestHelper;
import cn.bravalin.insaits2.utils.TipHelper;

/**
 * 邮箱注册
 */
public class RegisterPresenter {
    protected Activity mActivity;
    protected IRegisterView mIRegisterView;

    public RegisterPresenter(Activity activity, IRegisterView iRegisterView) {
        mActivity = activity;
        mIRegisterView = iRegisterView;
    }

    public void onRegisterAction(final String email, String nickName, String password) {
        RequestHelper.post(mActivity, "user/register",
                RequestHelper.params("email", email, "nickname", nickName, "password", password),
                new RequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        mIRegisterView.showRegisterResult(true);
                        // The result reaches the activity that asked for it when this activity
                        // finishes.
                        mActivity.setResult(Activity.RESULT_OK);
                        LoginPresenter.onLoginSuccess(mActivity, email, data);
                    }

                    @Override
                    public boolean onError(int code) {
                        // This runs for every error, network failures included, before the code is
                        // checked.
                        mIRegisterView.showRegisterResult(false);
                        if (code == RequestHelper.CODE_NETWORK) {
                            return false;
                        }
                        TipHelper.showTip(mActivity, R.string.error_email_registered);
                        return true;
                    }
                });
    }
}
