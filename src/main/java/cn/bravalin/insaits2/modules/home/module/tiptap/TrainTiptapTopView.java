/*
 * Top part of the tip-tap mode page. It reuses the juggle view's layout and its mode choice, and
 * swaps in only the tip-tap title, introduction, picture and transition name. Its tutorial button
 * passes 2, which matches the tip-tap train type used elsewhere.
 */
package cn.bravalin.insaits2.modules.home.module.tiptap;

import android.content.Context;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.modules.home.TrainTutorialsActivity;
import cn.bravalin.insaits2.modules.home.module.juggle.TrainJuggleTopView;

/**
 * 踩球训练的顶部布局，与颠球相同的 30 s / 60 s / 自由 选择
 */
public class TrainTiptapTopView extends TrainJuggleTopView {

    public TrainTiptapTopView(Context context) {
        super(context);
    }

    @Override
    public int getTrainTitleResId() {
        return R.string.title_tip_tap_l;
    }

    @Override
    public int getTrainInstroduceResId() {
        return R.string.title_tip_tap_introduce;
    }

    @Override
    public int getTrainTypeResId() {
        return R.mipmap.pic_tiptap_l;
    }

    @Override
    public int getTransitionNameResId() {
        // This must match the tip-tap entry in HomeTrainsListFragment's transition names, or the
        // shared-element transition finds no partner view.
        return R.string.train_tiptap_transition;
    }

    @Override
    protected void onClickTutorialsAction() {
        TrainTutorialsActivity.redirectTo(getContext(), 2);
    }
}
