/*
 * Kick training header: gives BaseTrainTypeTopView the kick title, introduction, picture and
 * shared-element transition name, and opens the tutorials for train type 1.
 */
package cn.bravalin.insaits2.modules.home.module.kick;

import android.content.Context;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.modules.home.TrainTutorialsActivity;
import cn.bravalin.insaits2.modules.home.ui.BaseTrainTypeTopView;

/**
 * 踢球训练的顶部布局，无模式选择
 */
public class TrainKickTopView extends BaseTrainTypeTopView {

    public TrainKickTopView(Context context) {
        super(context);
    }

    @Override
    public int getTrainTitleResId() {
        return R.string.title_kick_l;
    }

    @Override
    public int getTrainInstroduceResId() {
        return R.string.title_kick_introduce;
    }

    @Override
    public int getTrainTypeResId() {
        return R.mipmap.pic_kick_l;
    }

    @Override
    public int getTransitionNameResId() {
        return R.string.train_kick_transition;
    }

    @Override
    protected void onClickTutorialsAction() {
        // 1 is the kick train type, the same value TrainKickFragment.getTrainType returns.
        TrainTutorialsActivity.redirectTo(getContext(), 1);
    }
}
