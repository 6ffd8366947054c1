package cn.bravalin.insaits2.modules.home.module.tiptap.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.db.TrainRecordDBHelper;
import cn.bravalin.insaits2.modules.home.module.tiptap.entity.TiptapEntity;
import cn.bravalin.insaits2.utils.TipHelper;

/**
 * 保存踩球成绩，并判定是否为新的最好成绩
 */
public class TiptapResultHelper {

    /**
     * Stores the record and gives it its id. When its times beat every earlier record of its
     * type, a "new best" tip shows.
     *
     * @return true for a new best
     */
    public static boolean saveAndCheckingPrefect(final Context context, TiptapEntity entity) {
        TrainRecordDBHelper dbHelper = TrainRecordDBHelper.getInstance(context);
        int bestTimes = dbHelper.queryBestTimes(entity.getTrainType(), entity.getSubType());
        entity.setId(dbHelper.insert(entity));
        boolean isPrefect = entity.getTimes() > bestTimes && entity.getTimes() > 0;
        if (isPrefect) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    TipHelper.showTip(context, R.string.tip_new_best);
                }
            });
        }
        return isPrefect;
    }
}
