package cn.bravalin.insaits2.modules.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.modules.user.ui.fragment.RegisterFragment;

/**
 * 邮箱注册页面
 */
public class RegisterActivity extends AppCompatActivity {

    public static void redirectTo(Activity activity, String email, int requestCode) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra(RegisterFragment.EXTRA_EMAIL_VALUE, email);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (savedInstanceState == null) {
            String email = getIntent().getStringExtra(RegisterFragment.EXTRA_EMAIL_VALUE);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, RegisterFragment.newInstance(email)).commit();
        }
    }
}
