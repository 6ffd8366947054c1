/*
 * Tip-tap training screen built on the juggle flow. Whether the user presses end or the countdown
 * runs out, it builds a TiptapEntity from the touch count and elapsed seconds and asks
 * MainActivity to show the result page.
 */
package cn.bravalin.insaits2.modules.home.module.tiptap.fragment;

import cn.bravalin.insaits2.modules.home.MainActivity;
import cn.bravalin.insaits2.modules.home.module.juggle.fragment.TrainJuggleFragment;
import cn.bravalin.insaits2.modules.home.module.tiptap.entity.TiptapEntity;
import cn.bravalin.insaits2.modules.home.module.tiptap.entity.TiptapType;

/**
 * 踩球训练：结束时显示成绩页
 */
public class TrainTiptapFragment extends TrainJuggleFragment {

    public static TrainTiptapFragment newInstance(int type) {
        // A time of 0 is passed on, so the mode alone decides the session.
        return newInstance(type, 0);
    }

    public static TrainTiptapFragment newInstance(int type, int useTime) {
        TrainTiptapFragment fragment = new TrainTiptapFragment();
        fragment.setArguments(makeArguments(type, useTime));
        return fragment;
    }

    @Override
    public int getTrainType() {
        return 2;
    }

    @Override
    public void onClickTrainEnd() {
        // Clearing the view's data comes first, because this path skips the parent's
        // countdown-finish handling.
        mJuggleView.clearData();
        showResult();
    }

    @Override
    public void onTrainCountdownFinish() {
        // The parent's countdown end runs first, then the result page is shown.
        super.onTrainCountdownFinish();
        showResult();
    }

    protected void showResult() {
        isTraining = false;
        // Any mode other than 1 or 2 is recorded as 30 s. The entity works out frequency and star:
        // 45 touches in 30 s gives round(450 / 30) / 10 = 1.5 per second, which is 1 star.
        TiptapEntity entity = new TiptapEntity(TiptapType.valueOf(getType()), mTouchCount, getTrainSeconds());
        // The result page opens only inside MainActivity; isTraining has already been set to false
        // either way.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchContentHide(TrainTiptapResultFragment.newInstance(entity), null);
        }
    }
}
