/*
 * Holds the finish and finish-countdown sounds in one lazily created instance. Both are loaded
 * into the inherited SoundPool when the instance is first built, and each play method plays one of
 * them unless the shared mute setting is on.
 */
package cn.bravalin.insaits2.utils.player;

import cn.bravalin.insaits2.R;

/**
 * 训练结束音效
 */
public class TrainSoundPlayer extends SoundPlayer {
    private static TrainSoundPlayer sInstance;

    private final int mFinishSound;
    private final int mFinishCountdownSound;

    private TrainSoundPlayer() {
        mFinishSound = load(R.raw.sound_finish);
        // SoundPool.load returns at once while decoding continues, so an early play call can be
        // silent.
        mFinishCountdownSound = load(R.raw.sound_finish_countdown);
    }

    public static synchronized TrainSoundPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new TrainSoundPlayer();
        }
        return sInstance;
    }

    public void playFinishSound() {
        play(mFinishSound);
    }

    public void playFinishCountdownSound() {
        play(mFinishCountdownSound);
    }
}
