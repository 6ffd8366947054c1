/*
 * Lets a sign-in presenter read the entered email and report the outcome of its checks.
 */
package cn.bravalin.insaits2.modules.user.ui;

public interface ILoginView {
    String getEmail();

    void onValidEmail();

    void onInValidPassword();
}
