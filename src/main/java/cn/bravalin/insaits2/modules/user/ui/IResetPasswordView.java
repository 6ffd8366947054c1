/*
 * Callback through which ResetPasswordPresenter reports whether a code was sent.
 */
package cn.bravalin.insaits2.modules.user.ui;

public interface IResetPasswordView {
    void getVerificationCodeResult(boolean isSuccess);
}
