/*
 * Mode selection page for one train type. Its arguments carry the train type and a preset sub
 * type. setupCacheViews chooses the top view for the type, presets its mode and wires the start
 * button. onClickStartAction builds the matching training fragment with the chosen mode and asks
 * MainActivity to start it. Type 0, and any number outside 1–3, falls back to juggle.
 */
package cn.bravalin.insaits2.modules.home.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.common.ui.BaseFragment;
import cn.bravalin.insaits2.modules.home.MainActivity;
import cn.bravalin.insaits2.modules.home.module.juggle.TrainJuggleTopView;
import cn.bravalin.insaits2.modules.home.module.juggle.fragment.TrainJuggleFragment;
import cn.bravalin.insaits2.modules.home.module.kick.TrainKickTopView;
import cn.bravalin.insaits2.modules.home.module.kick.fragment.TrainKickFragment;
import cn.bravalin.insaits2.modules.home.module.pullback.TrainPullbackTopView;
import cn.bravalin.insaits2.modules.home.module.pullback.fragment.TrainPullbackFragment;
import cn.bravalin.insaits2.modules.home.module.tiptap.TrainTiptapTopView;
import cn.bravalin.insaits2.modules.home.module.tiptap.fragment.TrainTiptapFragment;
import cn.bravalin.insaits2.modules.home.ui.BaseTrainTypeTopView;

/**
 * 训练模式选择页：0 颠球，1 踢球，2 踩球，3 拉球
 */
public class BaseTrainFragment extends BaseFragment {
    protected static final String EXTRA_TRAIN_TYPE = "train_type";
    protected static final String EXTRA_SUB_TYPE = "sub_type";

    protected BaseTrainTypeTopView mTopView;
    protected View mStartBtn;

    /**
     * HomeTrainsListFragment calls this with sub type 0, so the page opens on the 30 s mode.
     */
    public static BaseTrainFragment newInstance(int trainType, int subType) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TRAIN_TYPE, trainType);
        bundle.putInt(EXTRA_SUB_TYPE, subType);
        BaseTrainFragment fragment = new BaseTrainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_base_train;
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        // The same numbers select the training fragment in onClickStartAction; keep both switches
        // in step.
        switch (getTrainType()) {
            case 1:
                mTopView = new TrainKickTopView(getActivity());
                break;
            case 2:
                mTopView = new TrainTiptapTopView(getActivity());
                break;
            case 3:
                mTopView = new TrainPullbackTopView(getActivity());
                break;
            default:
                mTopView = new TrainJuggleTopView(getActivity());
                break;
        }
        // The pull-back and tip-tap views extend TrainJuggleTopView and get the preset mode; any
        // other top view gets it only if it is one too.
        if (mTopView instanceof TrainJuggleTopView) {
            ((TrainJuggleTopView) mTopView).setCurrentType(getArguments().getInt(EXTRA_SUB_TYPE));
        }
        ((ViewGroup) mCacheView.findViewById(R.id.layout_train_top)).addView(mTopView);
        mStartBtn = mCacheView.findViewById(R.id.tv_train_start_btn);
        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickStartAction();
            }
        });
    }

    /**
     * This reads the arguments, so the page must be made through newInstance; if the key is
     * absent, Bundle.getInt returns 0, which means juggle.
     */
    public int getTrainType() {
        return getArguments().getInt(EXTRA_TRAIN_TYPE);
    }

    protected void onClickStartAction() {
        // A top view without the juggle mode choice gives sub type 0.
        int subType = mTopView instanceof TrainJuggleTopView ? ((TrainJuggleTopView) mTopView).getCurrentType() : 0;
        Fragment fragment;
        switch (getTrainType()) {
            case 1:
                // Kick takes no mode, so subType is not passed.
                fragment = TrainKickFragment.newInstance(false);
                break;
            case 2:
                // The one-argument form passes a time of 0, as the other modes do.
                fragment = TrainTiptapFragment.newInstance(subType);
                break;
            case 3:
                fragment = TrainPullbackFragment.newInstance(subType, 0);
                break;
            default:
                fragment = TrainJuggleFragment.newInstance(subType, 0);
                break;
        }
        // Training starts only inside MainActivity, which also receives the start button.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchStartTrain(fragment, mStartBtn);
        }
    }
}
