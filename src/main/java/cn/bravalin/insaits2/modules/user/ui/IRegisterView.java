/*
 * Callback through which a registration presenter reports success or failure.
 */
package cn.bravalin.insaits2.modules.user.ui;

public interface IRegisterView {
    void showRegisterResult(boolean isSuccess);
}
