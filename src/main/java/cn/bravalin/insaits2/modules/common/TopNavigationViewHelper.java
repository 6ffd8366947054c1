/*
 * Drives the top navigation bar shared by several screens. Its child views are looked up once in
 * the constructor, and callers then switch the bar between three views: a battery display, a plain
 * title, or a trend/calendar tab pair. Battery level and sensor state feed a BatteryProgressBar
 * and a state icon, and a new helper starts in the disconnected look. Clicks on the menu button
 * and both tabs go through one listener, which forwards to MainActivity when that is the host.
 * isRotateMenu lets the menu close rotation play only after an open rotation has finished.
 */
package cn.bravalin.insaits2.modules.common;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.modules.history.CalendarFragment;
import cn.bravalin.insaits2.modules.history.RecordFragment;
import cn.bravalin.insaits2.modules.home.MainActivity;
import cn.bravalin.insaits2.view.BatteryProgressBar;

/**
 * 描述：顶部导航栏的统一委托类
 */
public class TopNavigationViewHelper {

    /**
     * Upper bound given to the progress bar in the constructor and used to cap setBatteryProgress,
     * so a reading of 130 is shown as 100.
     */
    protected int mMaxBattery = 100;

    protected Activity mActivity;

    protected View mRootLayout;
    protected ImageView mMenuBtn;
    protected BatteryProgressBar mBatteryProgress;
    protected ImageView mBatteryStateIcon;
    protected View mRightBatteryLayout;
    protected View mHistoryGroupTabs;
    protected TextView mTitleNameTv;

    protected RadioButton mTrendBtn;
    protected RadioButton mCalendarBtn;

    /**
     * Views are looked up before initListener and showSensorConnectFail run, since both use them.
     * The bar therefore starts with zero progress and the disconnect icon.
     */
    public TopNavigationViewHelper(Activity activity, View rootView) {
        this.mActivity = activity;
        this.mRootLayout = rootView;
        this.mMenuBtn = (ImageView) rootView.findViewById(R.id.img_menu_btn);
        this.mRightBatteryLayout = rootView.findViewById(R.id.layout_battery_content);
        this.mHistoryGroupTabs = rootView.findViewById(R.id.layout_history_type_tab);
        this.mTitleNameTv = (TextView) rootView.findViewById(R.id.tv_title_name);
        this.mTrendBtn = (RadioButton) rootView.findViewById(R.id.btn_history_trend);
        this.mCalendarBtn = (RadioButton) rootView.findViewById(R.id.btn_history_calendar);
        this.mBatteryProgress = (BatteryProgressBar) rootView.findViewById(R.id.progress_battery_bar);
        this.mBatteryProgress.setMax(this.mMaxBattery);
        this.mBatteryStateIcon = (ImageView) rootView.findViewById(R.id.img_battery_icon);
        initListener();
        showSensorConnectFail();
    }

    /**
     * Field initialisers run before a constructor body, so mOnClickListener is already set when
     * the constructor calls this. All three views share that one listener, which dispatches on
     * view id.
     */
    protected void initListener() {
        this.mMenuBtn.setOnClickListener(this.mOnClickListener);
        this.mTrendBtn.setOnClickListener(this.mOnClickListener);
        this.mCalendarBtn.setOnClickListener(this.mOnClickListener);
    }

    public void setTopNavigationVisibility(boolean isShow) {
        if (isShow) {
            this.mRootLayout.setVisibility(View.VISIBLE);
        } else {
            this.mRootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * showBattery, showTitleView and showHistoryTabs each make one area visible and hide the other
     * two, so only one area shows at a time.
     */
    public void showBattery() {
        this.mRightBatteryLayout.setVisibility(View.VISIBLE);
        this.mHistoryGroupTabs.setVisibility(View.GONE);
        this.mTitleNameTv.setVisibility(View.GONE);
    }

    public void showTitleView(int resId) {
        this.mRightBatteryLayout.setVisibility(View.GONE);
        this.mHistoryGroupTabs.setVisibility(View.GONE);
        this.mTitleNameTv.setVisibility(View.VISIBLE);
        // resId is a string resource id, passed to TextView.setText(int).
        this.mTitleNameTv.setText(resId);
    }

    public void showHistoryTabs() {
        this.mRightBatteryLayout.setVisibility(View.GONE);
        this.mTitleNameTv.setVisibility(View.GONE);
        this.mHistoryGroupTabs.setVisibility(View.VISIBLE);
        // Showing the tabs resets the selection to trend (type 0), whichever tab was selected
        // before.
        setHistoryRadioGroupSelect(0);
    }


    /**
     * Values above mMaxBattery are capped before reaching the bar, so 150 becomes 100. Other
     * values pass through unchanged.
     */
    public void setBatteryProgress(int value) {
        int realCount = value;
        if(value > mMaxBattery) {
            realCount = mMaxBattery;
        }
        this.mBatteryProgress.setProcess(realCount);
    }

    /**
     * A state of 1 shows the charging icon, and any other value shows the normal battery icon. The
     * section colours are reset to the same pair used by showSensorConnectFail.
     */
    public void setSensorState(int sensorState) {
        this.mBatteryProgress.setSectionColors(new int[]{
                0xFF70DBD8,
                0xFFF06C30});
        if (sensorState == 1) {
            this.mBatteryStateIcon.setImageResource(R.mipmap.ic_charging);
        } else {
            this.mBatteryStateIcon.setImageResource(R.mipmap.ic_ball_battery);
        }

    }

    /**
     * Used by the constructor for the initial look. It restores the section colours, empties the
     * bar and swaps in the disconnect icon.
     */
    public synchronized void showSensorConnectFail() {
        this.mBatteryProgress.setSectionColors(new int[]{
                0xFF70DBD8,
                0xFFF06C30});
        this.mBatteryProgress.setProcess(0);
        this.mBatteryStateIcon.setImageResource(R.mipmap.ic_ball_disconnect);
    }

    protected void onClickMenuAction() {
        if (this.mActivity instanceof MainActivity) {
            ((MainActivity) this.mActivity).onClickShowMenu();
        }
    }

    /**
     * Becomes true only when an open rotation ends and false when a close rotation ends.
     * showMenuCloseAnim checks it so it never rotates back an icon that is not turned.
     */
    protected boolean isRotateMenu;

    public synchronized void showMenuOpenAnim() {
        // Rotates from 0 to 90 degrees about the icon's centre (0.5 of its width and height).
        // setFillAfter keeps the icon at 90 after the 300 ms run instead of snapping back.
        RotateAnimation roateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        roateAnimation.setDuration(300);
        roateAnimation.setFillAfter(true);
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(1.5f);
        roateAnimation.setInterpolator(accelerateInterpolator);
        roateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set on end rather than start, so a close requested while the open rotation is
                // still running is ignored.
                isRotateMenu = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.mMenuBtn.startAnimation(roateAnimation);
    }

    public synchronized void showMenuCloseAnim() {
        if(!isRotateMenu) {
            return;
        }
        RotateAnimation roateAnimation = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        roateAnimation.setDuration(300);
        roateAnimation.setFillAfter(true);
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator(1.5f);
        roateAnimation.setInterpolator(accelerateInterpolator);
        roateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isRotateMenu = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.mMenuBtn.startAnimation(roateAnimation);

    }

    protected void onClickTrendBtnAction() {
        // The tab highlight changes before the fragment switch. A fresh RecordFragment is created
        // on every click, even on the tab already selected.
        setHistoryRadioGroupSelect(0);
        if(this.mActivity instanceof  MainActivity) {
            ((MainActivity) mActivity).switchFragmentNormal(RecordFragment.newInstance());
        }
    }

    protected void onClickCalendarAction() {
        setHistoryRadioGroupSelect(1);
        if(this.mActivity instanceof  MainActivity) {
            ((MainActivity) mActivity).switchFragmentNormal(CalendarFragment.newInstance());
        }
    }

    /**
     * A type of 1 selects the calendar tab, and any other value, such as 0, selects trend. The
     * checked button gets white text and the other button the blue_57C6C3 resource colour.
     */
    protected void setHistoryRadioGroupSelect(int type) {
        if(type == 1) {
            this.mTrendBtn.setChecked(false);
            this.mTrendBtn.setTextColor(this.mActivity.getResources().getColor(R.color.blue_57C6C3));
            this.mCalendarBtn.setChecked(true);
            this.mCalendarBtn.setTextColor(this.mActivity.getResources().getColor(R.color.white));
        } else {
            this.mCalendarBtn.setChecked(false);
            this.mCalendarBtn.setTextColor(this.mActivity.getResources().getColor(R.color.blue_57C6C3));
            this.mTrendBtn.setChecked(true);
            this.mTrendBtn.setTextColor(this.mActivity.getResources().getColor(R.color.white));
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the three views registered in initListener reach this listener. An id outside
            // these cases does nothing.
            switch (v.getId()) {
                case R.id.img_menu_btn:
                    onClickMenuAction();
                    break;
                case R.id.btn_history_trend:
                    onClickTrendBtnAction();
                    break;
                case R.id.btn_history_calendar:
                    onClickCalendarAction();
                    break;
            }
        }
    };
}
