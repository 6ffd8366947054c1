package cn.bravalin.insaits2.modules.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.modules.home.ui.fragment.TrainTutorialsFragment;

/**
 * 训练教程页面
 */
public class TrainTutorialsActivity extends AppCompatActivity {
    protected static final String EXTRA_TRAIN_TYPE = "train_type";

    public static void redirectTo(Context ctx, int trainType) {
        Intent intent = new Intent(ctx, TrainTutorialsActivity.class);
        intent.putExtra(EXTRA_TRAIN_TYPE, trainType);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (savedInstanceState == null) {
            int trainType = getIntent().getIntExtra(EXTRA_TRAIN_TYPE, 0);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, TrainTutorialsFragment.newInstance(trainType)).commit();
        }
    }
}
