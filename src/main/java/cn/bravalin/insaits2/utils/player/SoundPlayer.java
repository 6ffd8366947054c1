/*
 * Base for short sound effects: subclasses call load once per raw resource and keep the returned
 * id, then call play with that id.
 */
package cn.bravalin.insaits2.utils.player;

import android.media.AudioManager;
import android.media.SoundPool;

import cn.bravalin.insaits2.BaseApp;
import cn.bravalin.insaits2.utils.SpUtils;

/**
 * 短音效播放；菜单中关闭声音（is_close_sound）时不播放
 */
public class SoundPlayer {
    /**
     * At most two sounds can sound at once; each new player has its own pool.
     */
    protected SoundPool mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

    protected int load(int rawRes) {
        return mSoundPool.load(BaseApp.getInstance(), rawRes, 1);
    }

    protected void play(int soundId) {
        // The mute setting is read on every play, so changing it takes effect at once.
        if (!SpUtils.getInstance().getBoolean("is_close_sound", false)) {
            mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
