/*
 * Guide overlay for the sensor upgrade prompt, built by inflating view_sensor_upgrade and shown
 * through the shared GuidePopup instance.
 */
package cn.bravalin.insaits2.modules.upgrade;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.view.guide.GuidePopup;
import cn.bravalin.insaits2.view.guide.GuideView;

/**
 * 传感器升级版本提示图
 */
public class UpgradeGuideView extends GuideView {

    /**
     * The root of the layout must be an UpgradeGuideView, or the cast throws. The false flag is
     * passed straight to GuidePopup.showAtLocation.
     */
    public static UpgradeGuideView showUpgradeGuideView(Activity context){
        UpgradeGuideView guideView = (UpgradeGuideView) View.inflate(context, R.layout.view_sensor_upgrade, null);
        GuidePopup.getIntance().showAtLocation(context, false, guideView);
        return guideView;
    }

    public UpgradeGuideView(Context context) {
        super(context);
    }

    public UpgradeGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setupViews() {
    }

    /**
     * Reports dismissal through the inherited callback as a guide touch; with no callback set,
     * nothing happens.
     */
    public void onCloseView(){
        if(mCallback != null){
            mCallback.onGuideTouched();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
