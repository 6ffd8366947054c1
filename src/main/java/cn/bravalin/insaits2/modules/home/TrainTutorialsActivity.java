/*
 * Opens the tutorials for one training type: redirectTo puts the type in the Intent, and
 * makeFragment reads it back for the fragment.
 */
package cn.bravalin.insaits2.modules.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.bravalin.insaits2.common.ui.BaseFragmentActivity;
import cn.bravalin.insaits2.modules.home.ui.fragment.TrainTutorialsFragment;

/**
 * 训练教程页面
 */
public class TrainTutorialsActivity extends BaseFragmentActivity {
    protected static final String EXTRA_TRAIN_TYPE = "train_type";

    public static void redirectTo(Context ctx, int trainType) {
        Intent intent = new Intent(ctx, TrainTutorialsActivity.class);
        intent.putExtra(EXTRA_TRAIN_TYPE, trainType);
        ctx.startActivity(intent);
    }

    @Override
    protected Fragment makeFragment() {
        // A missing extra falls back to 0, the juggle type.
        return TrainTutorialsFragment.newInstance(getIntent().getIntExtra(EXTRA_TRAIN_TYPE, 0));
    }
}
