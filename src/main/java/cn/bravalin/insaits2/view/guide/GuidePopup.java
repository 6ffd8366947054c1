/*
 * Shows a GuideView full screen in a PopupWindow over the activity's decor view. It keeps one
 * shared instance and at most one open popup. The guide view gets this object as its callback, and
 * onGuideTouched closes the popup.
 */
package cn.bravalin.insaits2.view.guide;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 全屏显示引导图，点击引导图关闭
 */
public class GuidePopup implements GuideTouchedCallback {
    private static GuidePopup sInstance;

    private PopupWindow mPopupWindow;

    public static synchronized GuidePopup getIntance() {
        if (sInstance == null) {
            sInstance = new GuidePopup();
        }
        return sInstance;
    }

    /**
     * @param cancellable true also closes the guide on the back key
     */
    public void showAtLocation(Activity activity, boolean cancellable, GuideView guideView) {
        // Any popup still open is dismissed before the new one replaces it.
        onGuideTouched();
        guideView.setCallback(this);
        guideView.setOnClickListener(guideView);
        // The fourth argument makes the popup focusable, which ties back-key closing to
        // cancellable.
        mPopupWindow = new PopupWindow(guideView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, cancellable);
        // A background lets a focusable popup close on the back key.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onGuideTouched() {
        // Does nothing when no popup is open; clearing the field lets a repeated call pass the
        // check.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }
}
