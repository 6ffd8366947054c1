/*
 * Email sign-up screen. It is started for a result with the email already typed, and hosts a
 * RegisterFragment built from that extra.
 */
package cn.bravalin.insaits2.modules.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.bravalin.insaits2.common.ui.BaseFragmentActivity;
import cn.bravalin.insaits2.modules.user.ui.fragment.RegisterFragment;

/**
 * 邮箱注册页面
 */
public class RegisterActivity extends BaseFragmentActivity {

    public static void redirectTo(Activity activity, String email, int requestCode) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra(RegisterFragment.EXTRA_EMAIL_VALUE, email);
        // A result is used so the opener, called with REQUEST_REGISTER by LoginPresenter, can see
        // the RESULT_OK that RegisterPresenter sets.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Fragment makeFragment() {
        return RegisterFragment.newInstance(getIntent().getStringExtra(RegisterFragment.EXTRA_EMAIL_VALUE));
    }
}
