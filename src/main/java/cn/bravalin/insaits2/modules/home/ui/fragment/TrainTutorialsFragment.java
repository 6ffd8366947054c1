/*
 * Shows the tutorial for one of four training types, picked by an integer that newInstance stores
 * in the fragment arguments. Setup caches the views, makes links in the tutorial text tappable,
 * then fills in the title and body for the chosen type and makes the close button finish the
 * hosting activity.
 */
package cn.bravalin.insaits2.modules.home.ui.fragment;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.common.ui.BaseFragment;

/**
 * 训练教程
 */
public class TrainTutorialsFragment extends BaseFragment {
    protected static final String TRAIN_TYPE_INDEX = "type_index";

    protected ImageView mCloseBtnImg;
    protected TextView mTitleTv;
    protected TextView mTutorialsTv;

    /**
     * The index is kept in the arguments Bundle, so Android restores it when the fragment is
     * re-created. initData maps 0 to juggle, 1 to kick, 2 to tip tap and 3 to pull back.
     */
    public static TrainTutorialsFragment newInstance(int typeIdx){
        Bundle bundle = new Bundle();
        bundle.putInt(TRAIN_TYPE_INDEX, typeIdx);
        TrainTutorialsFragment fragment = new TrainTutorialsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_train_tutorials;
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();

        mCloseBtnImg = (ImageView) mCacheView.findViewById(R.id.img_close_btn);
        mTitleTv = (TextView) mCacheView.findViewById(R.id.tv_titlebar_title);
        mTutorialsTv = (TextView) mCacheView.findViewById(R.id.tv_train_tutorials);
        // LinkMovementMethod lets links inside the tutorial text respond to taps.
        mTutorialsTv.setMovementMethod(LinkMovementMethod.getInstance());

        // initData runs right after the views are found, because it writes to them.
        initData();
    }

    public void initData(){
        // Indices 0 to 3 each set a title (type name, a space, then the tutorials word) and a body
        // text. Any other index leaves both views at their layout defaults but still wires the
        // close button.
        switch (getTrainType()){
            case 0:
                mTitleTv.setText(getActivity().getString(R.string.button_juggle)+ " "+ getActivity().getString(R.string.tutorials));
                mTutorialsTv.setText(R.string.title_juggle_tutorials);
                break;

            case 1:
                mTitleTv.setText(getActivity().getString(R.string.button_kick)+" "+getActivity().getString(R.string.tutorials));
                mTutorialsTv.setText(R.string.title_kick_tutorials);
                break;

            case 2:
                mTitleTv.setText(getActivity().getString(R.string.button_tip_tap)+" "+getActivity().getString(R.string.tutorials));
                mTutorialsTv.setText(R.string.title_tip_tap_tutorials);
                break;

            case 3:
                mTitleTv.setText(getActivity().getString(R.string.button_pull_back)+" "+getActivity().getString(R.string.tutorials));
                mTutorialsTv.setText(R.string.title_pull_back_tutorials);
                break;

            default:
                break;
        }

        mCloseBtnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    /**
     * Returns 0 when there are no arguments, and Bundle.getInt also returns 0 when the key is
     * absent.
     */
    public int getTrainType(){
        return (getArguments() != null) ? getArguments().getInt(TRAIN_TYPE_INDEX) : 0;
    }

}
