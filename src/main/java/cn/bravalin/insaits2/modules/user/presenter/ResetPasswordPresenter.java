/*
 * Runs the two steps of a password reset: it posts the email to user/send_code, then posts the
 * email, the code and the new password to user/reset_password, both through RequestHelper.post.
 * The callbacks run on the main thread, so they can show tips, tell the view or finish the
 * activity directly.
 */
package cn.bravalin.insaits2.modules.user.presenter;

import android.app.Activity;

import org.json.JSONObject;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.modules.user.ui.IResetPasswordView;
import cn.bravalin.insaits2.utils.RequestHelper;
import cn.bravalin.insaits2.utils.TipHelper;

/**
 * 找回密码：发送验证码，重设密码
 */
public class ResetPasswordPresenter {
    protected Activity mActivity;
    protected IResetPasswordView mIResetPasswordView;

    public ResetPasswordPresenter(Activity activity, IResetPasswordView iResetPasswordView) {
        mActivity = activity;
        mIResetPasswordView = iResetPasswordView;
    }

    public void onSendGetVerificationCode(String email) {
        RequestHelper.post(mActivity, "user/send_code", RequestHelper.params("email", email),
                new RequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        TipHelper.showTip(mActivity, R.string.tip_code_sent);
                        mIResetPasswordView.getVerificationCodeResult(true);
                    }

                    @Override
                    public boolean onError(int code) {
                        // Returning false also shows RequestHelper's default network or request
                        // tip, so the view learns of the failure and the user sees the reason.
                        mIResetPasswordView.getVerificationCodeResult(false);
                        return false;
                    }
                });
    }

    public void onResetPassword(String email, String code, String password) {
        RequestHelper.post(mActivity, "user/reset_password",
                RequestHelper.params("email", email, "code", code, "password", password),
                new RequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        TipHelper.showTip(mActivity, R.string.tip_password_reset);
                        // Finishing the activity returns to the previous screen once the password
                        // is reset.
                        mActivity.finish();
                    }

                    @Override
                    public boolean onError(int code) {
                        // Only an unreachable server keeps the default network tip. Any other
                        // non-zero code is shown as a wrong verification code, except the
                        // repeat-login code, which RequestHelper handles before onError is called.
                        if (code == RequestHelper.CODE_NETWORK) {
                            return false;
                        }
                        TipHelper.showTip(mActivity, R.string.error_verification_code);
                        return true;
                    }
                });
    }
}
