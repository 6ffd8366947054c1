/*
 * Detail screen for one stored record: the record travels as a Parcelable extra, and makeFragment
 * wraps it in a TiptapEntity for the result fragment.
 */
package cn.bravalin.insaits2.modules.history;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.bravalin.insaits2.common.ui.BaseFragmentActivity;
import cn.bravalin.insaits2.modules.history.entity.HistoryEntity;
import cn.bravalin.insaits2.modules.home.module.tiptap.entity.TiptapEntity;
import cn.bravalin.insaits2.modules.home.module.tiptap.fragment.TrainTiptapResultFragment;

/**
 * 训练记录详情
 */
public class ResultActivity extends BaseFragmentActivity {
    protected static final String EXTRA_HISTORY = "history";

    /**
     * Starting the screen through this method is what puts the record under EXTRA_HISTORY for
     * makeFragment to read.
     */
    public static void redirectTo(Activity activity, HistoryEntity entity) {
        Intent intent = new Intent(activity, ResultActivity.class);
        intent.putExtra(EXTRA_HISTORY, entity);
        activity.startActivity(intent);
    }

    @Override
    protected Fragment makeFragment() {
        HistoryEntity entity = getIntent().getParcelableExtra(EXTRA_HISTORY);
        return TrainTiptapResultFragment.newInstance(new TiptapEntity(entity), true);
    }
}
