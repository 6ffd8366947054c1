package cn.bravalin.insaits2.modules.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.modules.history.entity.HistoryEntity;
import cn.bravalin.insaits2.modules.home.module.tiptap.entity.TiptapEntity;
import cn.bravalin.insaits2.modules.home.module.tiptap.fragment.TrainTiptapResultFragment;

/**
 * 训练记录详情
 */
public class ResultActivity extends AppCompatActivity {
    protected static final String EXTRA_HISTORY = "history";

    public static void redirectTo(Activity activity, HistoryEntity entity) {
        Intent intent = new Intent(activity, ResultActivity.class);
        intent.putExtra(EXTRA_HISTORY, entity);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        if (savedInstanceState == null) {
            HistoryEntity entity = getIntent().getParcelableExtra(EXTRA_HISTORY);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    TrainTiptapResultFragment.newInstance(new TiptapEntity(entity), true)).commit();
        }
    }
}
