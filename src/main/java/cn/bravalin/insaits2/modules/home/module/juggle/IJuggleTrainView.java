/*
 * Callbacks from the juggle view to the training screen: ending by the slide lock, the end of the
 * timer, and onClickRoateBall.
 */
package cn.bravalin.insaits2.modules.home.module.juggle;

public interface IJuggleTrainView {
    /**
     * 滑动锁定按钮结束训练
     */
    void onClickTrainEnd();

    /**
     * 训练计时结束
     */
    void onTrainCountdownFinish();

    void onClickRoateBall();
}
