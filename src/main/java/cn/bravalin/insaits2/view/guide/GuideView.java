/*
 * Abstract full-screen guide overlay that lays itself out as a centered vertical column on
 * translucent black. Subclasses fill in its content through setupViews, and clicks are forwarded
 * to a registered callback. Only the context-only constructor runs this setup. show hands the view
 * to a shared popup instance for display over an activity.
 */
package cn.bravalin.insaits2.view.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public abstract class GuideView extends LinearLayout implements View.OnClickListener
{
    private static final int BG_COLOR = Color.parseColor("#CC000000");

    protected GuideTouchedCallback mCallback;

    public GuideView(Context context)
    {
        super(context);
        init();
    }

    public GuideView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    protected void init()
    {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(BG_COLOR);
        // Runs last, so subclass views are added to a container that is already configured.
        setupViews();
    }

    public void setCallback(GuideTouchedCallback callback)
    {
        mCallback = callback;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks do nothing until setCallback has registered a receiver.
        if (mCallback != null)
        {
            mCallback.onGuideTouched();
        }
    }

    public void show(Activity activity, boolean cancellable)
    {
        GuidePopup.getIntance().showAtLocation(activity, cancellable, this);
    }

    protected abstract void setupViews();
}
