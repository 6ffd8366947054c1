/*
 * Top part of the pull-back mode page. It keeps the parent juggle view's layout and its 30 s / 60
 * s / free choice, and swaps in only the pull-back title, introduction, picture and transition
 * name. Its tutorial button opens the tutorials screen with 3, the same number the pull-back train
 * type uses elsewhere.
 */
package cn.bravalin.insaits2.modules.home.module.pullback;

import android.content.Context;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.modules.home.TrainTutorialsActivity;
import cn.bravalin.insaits2.modules.home.module.juggle.TrainJuggleTopView;

/**
 * 拉球训练的顶部布局，与颠球相同的 30 s / 60 s / 自由 选择
 */
public class TrainPullbackTopView extends TrainJuggleTopView {

    public TrainPullbackTopView(Context context) {
        super(context);
    }

    @Override
    public int getTrainTitleResId() {
        return R.string.title_pull_back_l;
    }

    @Override
    public int getTrainInstroduceResId() {
        return R.string.title_pull_back_introduce;
    }

    @Override
    public int getTrainTypeResId() {
        return R.mipmap.pic_pullback_l;
    }

    @Override
    public int getTransitionNameResId() {
        // This must be the same string HomeTrainsListFragment gives the pull-back picture, so the
        // shared-element transition can pair the two views.
        return R.string.train_pullback_transition;
    }

    @Override
    protected void onClickTutorialsAction() {
        TrainTutorialsActivity.redirectTo(getContext(), 3);
    }
}
