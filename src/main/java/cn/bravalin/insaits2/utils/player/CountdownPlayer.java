/*
 * Holds the start and countdown sounds in one lazily created instance. Both are loaded into the
 * inherited SoundPool when the instance is first built, and each play method plays one of them
 * subject to the shared mute setting.
 */
package cn.bravalin.insaits2.utils.player;

import cn.bravalin.insaits2.R;

/**
 * 倒计时音效
 */
public class CountdownPlayer extends SoundPlayer {
    private static CountdownPlayer sInstance;

    private final int mStartSound;
    private final int mCountdownSound;

    private CountdownPlayer() {
        // SoundPool loads asynchronously, so playing right after the first getInstance call may
        // produce no sound.
        mStartSound = load(R.raw.sound_start);
        mCountdownSound = load(R.raw.sound_countdown);
    }

    public static synchronized CountdownPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new CountdownPlayer();
        }
        return sInstance;
    }

    public void playeStartSound() {
        play(mStartSound);
    }

    public void playCountdownSound() {
        play(mCountdownSound);
    }
}
