/*
 * Kick session built on the juggle session: it always runs in free mode with no used time, reports
 * train type 1, and can start without the countdown when its argument says so.
 */
package cn.bravalin.insaits2.modules.home.module.kick.fragment;

import android.os.Bundle;

import cn.bravalin.insaits2.modules.home.module.juggle.fragment.TrainJuggleFragment;

/**
 * 踢球训练，自由模式
 */
public class TrainKickFragment extends TrainJuggleFragment {
    protected static final String EXTRA_SKIP_COUNTDOWN = "skip_countdown";

    /**
     * @param isSkipCountdown true starts the session at once, without READY 3 2 1
     */
    public static TrainKickFragment newInstance(boolean isSkipCountdown) {
        // Mode 2 is free and 0 seconds are used, so the timer starts from zero.
        Bundle bundle = makeArguments(2, 0);
        bundle.putBoolean(EXTRA_SKIP_COUNTDOWN, isSkipCountdown);
        TrainKickFragment fragment = new TrainKickFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getTrainType() {
        return 1;
    }

    @Override
    protected boolean isSkipCountdown() {
        // A missing key reads as false, so the countdown plays unless the argument was set.
        return getArguments().getBoolean(EXTRA_SKIP_COUNTDOWN);
    }
}
