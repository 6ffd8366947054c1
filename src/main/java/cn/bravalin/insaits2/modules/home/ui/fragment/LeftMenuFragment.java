/*
 * Drives the left-hand navigation menu. It caches the menu views, routes the avatar and every row
 * to a single click handler, and fills the avatar, gender badge and sound icon from the BaseApp
 * user state and a shared-preference flag. Navigation rows clear all highlights first, then ask
 * the hosting MainActivity to swap the main content and highlight their own row, so at most one
 * row stays highlighted. The sound row toggles a stored flag and redraws its icon. Logout asks for
 * confirmation before calling BaseApp.logout. onActivityCreated uses the views cached in
 * setupCacheViews, so those fields must be filled by then.
 */
package cn.bravalin.insaits2.modules.home.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import cn.bravalin.insaits2.BaseApp;
import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.common.ui.BaseFragment;
import cn.bravalin.insaits2.modules.ble.ui.fragment.SensorInfoFragment;
import cn.bravalin.insaits2.modules.history.RecordFragment;
import cn.bravalin.insaits2.modules.home.AboutFragment;
import cn.bravalin.insaits2.modules.home.MainActivity;
import cn.bravalin.insaits2.modules.user.ModifyUserInfoActivity;
import cn.bravalin.insaits2.modules.user.entity.Gender;
import cn.bravalin.insaits2.utils.SpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 左侧菜单栏
 */
public class LeftMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Avatar image at the top of the menu; tapping it opens the profile editor.
     */
    private SimpleDraweeView mImageView;
    private View mHomeBtn;
    private View mHistoryBtn;
    private View mBallBtn;
    private View mFAQBtn;
    private View mAboutBtn;
    private View mSoundLayout;
    private ImageView mSoundImg;
    private View mLogoutBtn;
    /**
     * Gender badge next to the avatar, shown only for a known gender.
     */
    private ImageView mGenderImg;

    /**
     * Sets no arguments; everything the menu shows is read from BaseApp and SpUtils.
     */
    public static LeftMenuFragment newInstance() {
        LeftMenuFragment fragment = new LeftMenuFragment();
        return fragment;
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_left_menu;
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        mImageView = (SimpleDraweeView) mCacheView.findViewById(R.id.siv_player_icon);
        mHomeBtn = mCacheView.findViewById(R.id.layout_menu_home);
        mHistoryBtn = mCacheView.findViewById(R.id.layout_menu_history);
        mBallBtn = mCacheView.findViewById(R.id.layout_menu_ball);
        mFAQBtn = mCacheView.findViewById(R.id.layout_menu_faq);
        mAboutBtn = mCacheView.findViewById(R.id.layout_menu_about);
        mSoundLayout = mCacheView.findViewById(R.id.layout_menu_sound);
        mSoundImg = (ImageView) mCacheView.findViewById(R.id.img_sound_menu);
        mLogoutBtn = mCacheView.findViewById(R.id.layout_menu_logout);
        mGenderImg = (ImageView) mCacheView.findViewById(R.id.img_player_gender_icon);
        // Starts hidden so an unset or unknown gender shows no badge; initData reveals it only for
        // MALE or FEMALE.
        mGenderImg.setVisibility(View.GONE);

        // Home is the first screen shown, so its row starts highlighted before any click.
        mHomeBtn.setSelected(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // One listener handles every row, and onClick tells the rows apart by view id.
        mImageView.setOnClickListener(this);
        mHomeBtn.setOnClickListener(this);
        mHistoryBtn.setOnClickListener(this);
        mBallBtn.setOnClickListener(this);
        mFAQBtn.setOnClickListener(this);
        mAboutBtn.setOnClickListener(this);
        mSoundLayout.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);

        // Runs after the listeners are attached, so the header and the sound icon reflect the
        // current state whenever the activity is created.
        initData();
    }

    /**
     * Reads the avatar URI and gender from the BaseApp singleton. For any gender other than MALE
     * or FEMALE the badge keeps its current visibility, which is GONE after first setup.
     */
    public void initData() {
        mImageView.setImageURI(BaseApp.getInstance().getUserAvatar());
        Gender gender = BaseApp.getInstance().getUserGender();
        if (gender == Gender.MALE) {
            mGenderImg.setVisibility(View.VISIBLE);
            mGenderImg.setImageResource(R.mipmap.ic_male);
        } else if (gender == Gender.FEMALE) {
            mGenderImg.setVisibility(View.VISIBLE);
            mGenderImg.setImageResource(R.mipmap.ic_female);
        }
        updateSoundBtn();
    }

    @Override
    public void onClick(View v) {
        // Avatar, sound and logout skip resetSelect, so they leave the current row highlight as it
        // is. The navigation rows clear every highlight before their action marks a single row.
        switch (v.getId()) {
            case R.id.siv_player_icon:
                onClickAvatarAction();
                break;

            case R.id.layout_menu_home:
                resetSelect();
                onClickHomeAction();
                break;

            case R.id.layout_menu_history:
                resetSelect();
                onClickHistoryAction();
                break;

            case R.id.layout_menu_ball:
                resetSelect();
                onClickBallAction();
                break;

            case R.id.layout_menu_faq:
                resetSelect();
                break;

            case R.id.layout_menu_about:
                resetSelect();
                onClickAboutAction();
                break;

            case R.id.layout_menu_sound:
                onClickSoundAction();
                break;

            case R.id.layout_menu_logout:
                onClickLogoutAction();
                break;
        }
    }

    /**
     * Clears the selected state on every row, including sound and logout, which this class never
     * marks selected.
     */
    protected void resetSelect(){
        mHomeBtn.setSelected(false);
        mHistoryBtn.setSelected(false);
        mBallBtn.setSelected(false);
        mFAQBtn.setSelected(false);
        mAboutBtn.setSelected(false);
        mSoundLayout.setSelected(false);
        mLogoutBtn.setSelected(false);

    }

    /**
     * Asks MainActivity to show its content first, then opens the profile editor 200 ms later on
     * the cached view's queue, so the two steps happen in sequence. Nothing happens when the host
     * is not a MainActivity. activity is final so the Runnable can capture it.
     */
    protected void onClickAvatarAction() {
        final Activity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.onClickShowContent();
            mCacheView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ModifyUserInfoActivity.redirectToEdit(activity);
                }
            }, 200);
        }
    }

    /**
     * The row is highlighted whenever an activity is attached, even when the host is not a
     * MainActivity and no screen was switched. The same applies to the home, history and ball
     * actions below.
     */
    protected void onClickAboutAction() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.switchBallFragment(AboutFragment.newInstance(), R.string.about_title);
            }
            mAboutBtn.setSelected(true);
        }
    }

    /**
     * Home passes an already resolved title string to switchContent, unlike the about and ball
     * rows, which pass a string resource id to switchBallFragment.
     */
    protected void onClickHomeAction() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.switchContent(HomeTrainsListFragment.newInstance(), getString(R.string.main_titlebar_title));
            }
            mHomeBtn.setSelected(true);
        }
    }

    protected void onClickHistoryAction() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.switchToHistoryFragment(RecordFragment.newInstance());
            }
            mHistoryBtn.setSelected(true);
        }
    }

    protected void onClickBallAction() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.switchBallFragment(SensorInfoFragment.newInstance(), R.string.sensor_my_ball);
            }
            mBallBtn.setSelected(true);
        }
    }

    /**
     * Flips the stored is_close_sound flag, where the default false means sound is on. On a fresh
     * install the first tap writes true and shows the off icon, and a second tap writes false
     * again.
     */
    private void onClickSoundAction() {
        boolean isClosed = SpUtils.getInstance().getBoolean("is_close_sound", false);
        SpUtils.getInstance().putBoolean("is_close_sound", !isClosed);
        updateSoundBtn();
    }

    /**
     * Maps the stored flag to the icon: true shows ic_sound_off, while false or a missing value
     * shows ic_sound_on.
     */
    private void updateSoundBtn(){
        boolean isClosed = SpUtils.getInstance().getBoolean("is_close_sound", false);
        if(isClosed){
            mSoundImg.setImageResource(R.mipmap.ic_sound_off);
        }else {
            mSoundImg.setImageResource(R.mipmap.ic_sound_on);
        }
    }

    /**
     * Cancel only dismisses the dialog. Accept calls BaseApp.logout with the current activity and
     * false, then dismisses.
     */
    protected void onClickLogoutAction() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.logout_tip)
                .setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(getString(R.string.button_accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                BaseApp.getInstance().logout(getActivity(), false);
                dialog.dismiss();
            }
        });

        builder.show();
    }
}
