/*
 * Password-reset screen. It is started with the entered email and hosts a ResetPasswordFragment
 * that receives it.
 */
package cn.bravalin.insaits2.modules.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.bravalin.insaits2.common.ui.BaseFragmentActivity;
import cn.bravalin.insaits2.modules.user.ui.fragment.ResetPasswordFragment;

/**
 * 找回密码页面
 */
public class ResetPasswordActivity extends BaseFragmentActivity {

    public static void redirectTo(Context ctx, String email) {
        Intent intent = new Intent(ctx, ResetPasswordActivity.class);
        intent.putExtra(ResetPasswordFragment.EXTRA_EMAIL_VALUE, email);
        ctx.startActivity(intent);
    }

    @Override
    protected Fragment makeFragment() {
        return ResetPasswordFragment.newInstance(getIntent().getStringExtra(ResetPasswordFragment.EXTRA_EMAIL_VALUE));
    }
}
