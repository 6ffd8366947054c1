/*
 * Hosts the main screen on a sliding-menu activity. The content frame shows one page fragment at a
 * time, with LeftMenuFragment behind it and a top bar driven by TopNavigationViewHelper. onCreate
 * builds the views, creates MainPresenter with the mIMainView callback, installs the content and
 * menu fragments, and can jump straight to a training page from intent extras. The switch methods
 * replace the content fragment, set up the top bar and usually close the menu. mContent must point
 * at the page on display, because back-key handling, result forwarding and state saving all go
 * through it.
 */
package cn.bravalin.insaits2.modules.home;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.transition.Fade;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bravalin.insaits2.BaseApp;
import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.common.DetailTransition;
import cn.bravalin.insaits2.common.ui.BaseFragment;
import cn.bravalin.insaits2.modules.common.TopNavigationViewHelper;
import cn.bravalin.insaits2.modules.home.module.juggle.fragment.TrainJuggleFragment;
import cn.bravalin.insaits2.modules.home.module.kick.fragment.TrainKickFragment;
import cn.bravalin.insaits2.modules.home.module.pullback.fragment.TrainPullbackFragment;
import cn.bravalin.insaits2.modules.home.module.tiptap.fragment.TrainTiptapFragment;
import cn.bravalin.insaits2.modules.home.presenter.MainPresenter;
import cn.bravalin.insaits2.modules.home.ui.fragment.HomeTrainsListFragment;
import cn.bravalin.insaits2.modules.home.ui.fragment.ISharedFragment;
import cn.bravalin.insaits2.modules.home.ui.fragment.LeftMenuFragment;
import cn.bravalin.insaits2.modules.home.ui.inter.IMainView;
import cn.bravalin.insaits2.utils.Logger;
import cn.bravalin.insaits2.utils.ScreenUtil;
import cn.bravalin.slidingmenulibrary.lib.SlidingMenu;
import cn.bravalin.slidingmenulibrary.lib.app.SlidingFragmentActivity;

/**
 * 主页面
 */
public class MainActivity extends SlidingFragmentActivity {

    //*****************************************静态变量声明**************************************************

    public static final int OPEN_BLE_CONNECT = 10000;
    private static final String TAG = "MainActivity";

    /**
     * Intent extra keys are written by the four-argument redirectTo and read in onCreate to open a
     * training page directly.
     */
    protected static final String EXTRA_TO_TRAIN = "to_train";
    protected static final String EXTRA_RECOVERY_TYPE = "recovery_type";
    protected static final String EXTRA_RECOVERY_TYPE_INDEX = "recovery_type_index";
    protected static final String EXTRA_USE_TIME = "use_time";


    //*****************************************对象声明******************************************************

    private MainPresenter mMainPresenter;

    //*****************************************私有变量声明**************************************************

    private Fragment mContent;
    /**
     * 左侧菜单布局
     */
    protected Fragment mMenuFragment;

    /**
     * 顶部导航栏帮助类
     */
    protected TopNavigationViewHelper mTopNavigationViewHelper;

    /**
     * 菜单覆盖布局
     */
    protected View mTouchBgView;

    /**
     * Full-screen overlay that plays the circular reveal in switchStartTrain and is hidden again
     * once its fade ends.
     */
    private RelativeLayout mTransitionLayout;
    /**
     * Holds the time in ms of the last back press that showed the exit toast. It starts at 0, so
     * the first press always warns.
     */
    private long mExitTime;


    //*****************************************初始化方法****************************************************

    public static void redirectTo(Context ctx) {
        Intent intent = new Intent(ctx, MainActivity.class);
        // NEW_TASK with CLEAR_TASK discards the existing task, so MainActivity starts alone in a
        // fresh task that is kept out of recents.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 直接跳转到训练
     *
     * @param ctx
     * @param type
     * @param typeIndex 子模式
     */
    public static void redirectTo(Context ctx, int type, int typeIndex, int useTime) {
        Intent intent = new Intent(ctx, MainActivity.class);
        // EXTRA_TO_TRAIN makes onCreate open the page picked by type instead of the list;
        // typeIndex and useTime are passed on to that page.
        intent.putExtra(EXTRA_TO_TRAIN, true);
        intent.putExtra(EXTRA_RECOVERY_TYPE, type);
        intent.putExtra(EXTRA_RECOVERY_TYPE_INDEX, typeIndex);
        intent.putExtra(EXTRA_USE_TIME, useTime);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
    }

    //*****************************************继承方法******************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Hides the status and navigation bars in sticky immersive mode and lays content out
            // beneath them, before the window content is set.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        mTransitionLayout = (RelativeLayout) findViewById(R.id.layout_content_transition);
        mTouchBgView = findViewById(R.id.menu_touch_bg);
        mTouchBgView.setVisibility(View.GONE);
        mTouchBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickShowContent();
            }
        });
        mTopNavigationViewHelper = new TopNavigationViewHelper(MainActivity.this, findViewById(R.id
                .view_top_content));

        // The presenter reports battery and sensor events through mIMainView, which is already set
        // because field initializers run before onCreate.
        mMainPresenter = new MainPresenter(MainActivity.this, mIMainView);

        // This must run before the direct-to-training branch, which replaces the content fragment
        // it installs.
        initSlidingMenu(savedInstanceState);

        // 是否直接跳转到训练; a recreated activity keeps the page that initSlidingMenu restored.
        if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_TO_TRAIN, false)) {
            Fragment fragment = null;
            int typeIndex = getIntent().getIntExtra(EXTRA_RECOVERY_TYPE_INDEX, 0);
            int useTime = getIntent().getIntExtra(EXTRA_USE_TIME, 0);
            // Type 0 opens juggle, 1 kick, 2 tiptap and 3 pullback. Kick takes neither typeIndex
            // nor useTime, and any other value leaves fragment null.
            switch (getIntent().getIntExtra(EXTRA_RECOVERY_TYPE, 0)) {
                case 0:
                    fragment = TrainJuggleFragment.newInstance(typeIndex, useTime);
                    break;
                case 1:
                    fragment = TrainKickFragment.newInstance(true);
                    break;
                case 2:
                    fragment = TrainTiptapFragment.newInstance(typeIndex, useTime);
                    break;
                case 3:
                    fragment = TrainPullbackFragment.newInstance(typeIndex, useTime);
                    break;
                default:
                    break;

            }

            // Training pages are shown with the top bar hidden.
            switchContentHide(fragment, null);
        }
    }
    
    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	mMainPresenter.onUnRegisterListener();
	}
    
    
    

    //*****************************************对外方法******************************************************

    /**
     * 点击显示菜单
     */
    public void onClickShowMenu() {
        // The menu state is read before toggle(), so each branch prepares for the opposite state:
        // an open menu is being closed, a closed one opened.
        if (getSlidingMenu().isMenuShowing()) {
            mTouchBgView.setVisibility(View.GONE);
            mTopNavigationViewHelper.showMenuCloseAnim();
        } else {
            // The menu data is refreshed each time the menu is about to open.
            if (mMenuFragment instanceof LeftMenuFragment) {
                ((LeftMenuFragment) mMenuFragment).initData();
            }
            // While the menu is open, the overlay covers the content, so tapping it closes the
            // menu through onClickShowContent.
            mTouchBgView.setVisibility(View.VISIBLE);
            mTopNavigationViewHelper.showMenuOpenAnim();
        }
        toggle();
    }

    /**
     * 显示内容布局
     */
    public void onClickShowContent() {
        // Most switch methods call this first, so a page change leaves the menu closed, the
        // overlay hidden and the close animation played.
        showContent();
        mTouchBgView.setVisibility(View.GONE);
        mTopNavigationViewHelper.showMenuCloseAnim();
    }

    //*****************************************内部方法******************************************************


    private void initSlidingMenu(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // After recreation, the page saved under "mContent" by onSaveInstanceState is
            // restored. With no saved state, or if nothing was saved, the training list becomes
            // the first page.
            mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        if (mContent == null) {
            mContent = new HomeTrainsListFragment();
        }


        // set the Above View
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
        // set the Behind View
        mMenuFragment = LeftMenuFragment.newInstance();

        // The menu layout that provides menu_frame is installed before the transaction targeting
        // menu_frame is committed.
        setBehindContentView(R.layout.view_menu_frame_left);

        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mMenuFragment).commit();


        // customize the SlidingMenu

        SlidingMenu sm = getSlidingMenu();
        sm.setMode(0);
        // 设置阴影宽度
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(null);
        //设置滑动菜单的宽度
        sm.setBehindOffset(ScreenUtil.getCurrentScreenWidth(this) - ScreenUtil.dip2px(this, 80));
        //设置渐入渐出效果
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(1);
        sm.setBehindScrollScale(0f);
        // Swiping is off, so the menu is driven by onClickShowMenu and onClickShowContent.
        sm.setSlidingEnabled(false);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is handled here; repeats go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // The current page gets the back press first. If it returns false, the double-press
            // exit runs, and either way the event is consumed. Pages that are not BaseFragments
            // fall through to the default back behaviour.
            if (mContent != null && mContent instanceof BaseFragment) {
                if (!((BaseFragment) mContent).onClickKeyBack()) {
                    //连续点击两次退出
                    exit();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 连续点击两次退出
     */
    public void exit() {
        // 判断2次点击事件时间
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, R.string.press_again_exit, Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            // Besides finishing this activity, this asks the application object to run its own
            // exit handling.
            BaseApp.getInstance().exit();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the current page, which initSlidingMenu has already set during onCreate.
        mContent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment throws IllegalStateException if mContent is not in the fragment manager. The
        // error is only logged, and a recreated activity then starts again on the training list.
        try {
            getSupportFragmentManager().putFragment(outState, "mContent", mContent);
        } catch (IllegalStateException e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    public void switchFragmentNormal(Fragment fragment) {
        onClickShowContent();

        mContent = fragment;

        // commitAllowingStateLoss lets the switch go through even after state has been saved, but
        // such a change is lost if the activity is then recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
    }
    
    public void switchContent(final Fragment fragment, final String title){
    	onClickShowContent();

        mContent = fragment;
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.commitAllowingStateLoss();
        
        // The top bar and battery view are shown 300 ms later, after the replace transaction has
        // had time to run.
        mTouchBgView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTopNavigationViewHelper.setTopNavigationVisibility(true);
                mTopNavigationViewHelper.showBattery();
            }
        }, 300);

    }
    
    public void switchContentHide(final Fragment fragment, final String title){
    	onClickShowContent();
    	// The top bar is hidden before the page is swapped in, so the training page appears
    	// full-screen.
    	mTopNavigationViewHelper.setTopNavigationVisibility(false);
        mContent = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
    }
    
    
    
    public void switchContentHideEnterBottom(final Fragment fragment, final String title){
    	onClickShowContent();
        //标题设置为不显示
    	mTopNavigationViewHelper.setTopNavigationVisibility(false);
        mContent = fragment;

        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.content_frame, fragment);
        beginTransaction.commitAllowingStateLoss();
    }
    
    /**
     * 动画切换训练布局(从具体模式页面到训练页面)
     */
    public void switchTrainContentAnim(Fragment fragment, Fragment toFragment, String trainsitionName) {
        // mContent is updated before the transaction commits, so back and result handling target
        // the new page at once.
        mContent = toFragment;
        mTopNavigationViewHelper.setTopNavigationVisibility(true);

        // Fragment transitions need API 21; on older versions the replace runs without animation.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            toFragment.setSharedElementEnterTransition(new DetailTransition());
            toFragment.setEnterTransition(new Fade());
            toFragment.setSharedElementReturnTransition(new DetailTransition());
        }
        // A shared element is added only when the outgoing page exposes one through
        // ISharedFragment. trainsitionName must match the transition name of the matching view in
        // the incoming page.
        if (fragment instanceof ISharedFragment) {
            getSupportFragmentManager().beginTransaction()
                    .addSharedElement(((ISharedFragment) fragment).getSharedElement(), trainsitionName)
                    .replace(R.id.content_frame, toFragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, toFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 以圆形扩散动画切换到训练页面
     *
     */
    public void switchStartTrain(final Fragment fragment, View scaleView) {
        mContent = fragment;

        // The reveal grows from the centre of scaleView to a radius equal to the screen height.
        float finalRadius = ScreenUtil.getCurrentScreenHeight(this);
        int[] location = new int[2];
        scaleView.getLocationOnScreen(location);
        // These are screen coordinates, and the reveal reads them as overlay coordinates, so they
        // line up when the overlay starts at the screen's top-left. For example, a 200px-wide view
        // at x=100 gives centerX 200.
        int centerX = location[0] + scaleView.getWidth() / 2;
        int centerY = location[1] + scaleView.getHeight() / 2;
        // 背景
        mTransitionLayout.setVisibility(View.VISIBLE);
        mTransitionLayout.setBackgroundColor(getResources().getColor(R.color.blue_57C6C3));
        Animator animator;
        // The reveal starts at half of scaleView's width, so the circle begins at the size of the
        // tapped view.
        animator = ViewAnimationUtils.createCircularReveal(mTransitionLayout, centerX, centerY, scaleView.getWidth() / 2, finalRadius);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(500);
        // The listener is attached right after start() and still gets the end callback, because
        // the animation advances on later frames.
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the reveal ends, the top bar is hidden, the overlay fades out over 200 ms
                // and is then hidden, and the new page is committed beneath it.
                mTopNavigationViewHelper.setTopNavigationVisibility(false);
                mContent = fragment;

                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(200);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mTransitionLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                mTransitionLayout.startAnimation(alphaAnimation);
                // The page is replaced while the overlay is still fading, so it shows through as
                // the colour clears.
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
                onClickShowContent();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // At the same time, the overlay colour moves from the theme blue to white over 700 ms,
        // which matches the 500 ms reveal plus the 200 ms fade. ArgbEvaluator blends each channel;
        // interpolating the packed int directly would pass through unrelated colours.
        int start = getResources().getColor(R.color.blue_57C6C3);
        int end = Color.parseColor("#ffffff");
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(mTransitionLayout, "backgroundColor", new int[]{start, end});
        bgAnim.setDuration(700);
        bgAnim.setInterpolator(new AccelerateInterpolator());
        bgAnim.setEvaluator(new ArgbEvaluator());
        bgAnim.start();
    }

    /**
     * 切换到历史记录页面
     *
     * @param nextContent
     */
    public void switchToHistoryFragment(Fragment nextContent) {
        onClickShowContent();

        mTopNavigationViewHelper.setTopNavigationVisibility(true);
        // The history page uses the top bar with its history tabs instead of a title.
        mTopNavigationViewHelper.showHistoryTabs();

        mContent = nextContent;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, nextContent).commitAllowingStateLoss();

    }


    /**
     * 显示顶部标题栏
     *
     * @param nextContent
     * @param titleRes
     */
    public void switchBallFragment(Fragment nextContent, int titleRes) {
        onClickShowContent();

        mTopNavigationViewHelper.setTopNavigationVisibility(true);
        // The top bar is shown with titleRes as its title before the page is replaced.
        mTopNavigationViewHelper.showTitleView(titleRes);

        mContent = nextContent;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, nextContent).commitAllowingStateLoss();
    }


    /**
     * 监听服务返回信息
     */
    private IMainView mIMainView = new IMainView() {

        // Each callback posts its work through runOnUiThread, because the top bar views may only
        // be changed on the main thread.
        @Override
        public void onBatteryChange(final int battery, final int sensorState){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTopNavigationViewHelper.setBatteryProgress(battery);
                    mTopNavigationViewHelper.setSensorState(sensorState);

                }
            });

        }

        @Override
        public void onSensorConnect(){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTopNavigationViewHelper.setSensorState(0);
                }
            });
        }

        @Override
        public void onSensorConnectFail() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTopNavigationViewHelper.showSensorConnectFail();
                }
            });
        }
    };

}
