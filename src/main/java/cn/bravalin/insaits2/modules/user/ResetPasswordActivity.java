package cn.bravalin.insaits2.modules.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.modules.user.ui.fragment.ResetPasswordFragment;

/**
 * 找回密码页面
 */
public class ResetPasswordActivity extends AppCompatActivity {

    public static void redirectTo(Context ctx, String email) {
        Intent intent = new Intent(ctx, ResetPasswordActivity.class);
        intent.putExtra(ResetPasswordFragment.EXTRA_EMAIL_VALUE, email);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (savedInstanceState == null) {
            String email = getIntent().getStringExtra(ResetPasswordFragment.EXTRA_EMAIL_VALUE);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, ResetPasswordFragment.newInstance(email)).commit();
        }
    }
}
