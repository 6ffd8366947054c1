/*
 * Activity that shows exactly one fragment, built by the subclass's makeFragment, inside the
 * fragment_container layout.
 */
package cn.bravalin.insaits2.common.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import cn.bravalin.insaits2.R;

/**
 * 只承载一个页面的 Activity
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    protected abstract Fragment makeFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // On recreation the fragment manager restores the old fragment, so makeFragment runs only
        // on first creation and the restored fragment keeps its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, makeFragment()).commit();
        }
    }
}
