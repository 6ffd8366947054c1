/*
 * Draws each training record as a row with its training name, its creation time to the minute and
 * its touch count, reusing a recycled row view when the ListView offers one.
 */
package cn.bravalin.insaits2.modules.history.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.common.ui.BaseListAdapter;
import cn.bravalin.insaits2.modules.history.entity.HistoryEntity;
import cn.bravalin.insaits2.utils.TimeUtil;

/**
 * 训练记录列表
 */
public class TrainRecordListAdapter extends BaseListAdapter<HistoryEntity> {
    /**
     * Names in train type order: 0 juggle, 1 kick, 2 tip tap, 3 pull back.
     */
    private static final int[] TRAIN_NAMES = {R.string.button_juggle, R.string.button_kick,
            R.string.button_tip_tap, R.string.button_pull_back};

    public TrainRecordListAdapter(Context context, List<HistoryEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent for its layout params but not attached, since the
            // ListView attaches it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_train_record, parent, false);
        }
        // The train type indexes TRAIN_NAMES directly, so it must be 0 to 3; e.g. type 2 shows the
        // tip tap name.
        HistoryEntity entity = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_record_name)).setText(TRAIN_NAMES[entity.getTrainType()]);
        ((TextView) convertView.findViewById(R.id.tv_record_time))
                .setText(TimeUtil.formatByType(entity.createTime, "yyyy-MM-dd HH:mm"));
        ((TextView) convertView.findViewById(R.id.tv_record_times)).setText(String.valueOf(entity.getTimes()));
        return convertView;
    }
}
