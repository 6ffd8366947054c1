/*
 * Pull-back training screen. It runs the juggle training flow unchanged and only reports train
 * type 3; newInstance packs the mode and time through the parent's makeArguments.
 */
package cn.bravalin.insaits2.modules.home.module.pullback.fragment;

import cn.bravalin.insaits2.modules.home.module.juggle.fragment.TrainJuggleFragment;

/**
 * 拉球训练
 */
public class TrainPullbackFragment extends TrainJuggleFragment {

    public static TrainPullbackFragment newInstance(int type, int useTime) {
        TrainPullbackFragment fragment = new TrainPullbackFragment();
        fragment.setArguments(makeArguments(type, useTime));
        return fragment;
    }

    @Override
    public int getTrainType() {
        return 3;
    }
}
