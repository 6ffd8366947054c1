/*
 * Shows the result of one tip-tap training, either right after the run with animations or as a
 * history record, chosen by a boolean argument. onActivityCreated fills the title, count and star
 * grade from the entity stored in the arguments. In result mode it also saves the entity on a
 * background thread. onEnterAnimEnd then starts the indicator animation of
 * ResultProcessViewHelper, whose count-up ends by calling showDetailData to count up the time and
 * frequency items. History mode draws everything at once and makes the close button a back button.
 * Close, retry and share go through the hosting MainActivity and the base result fragment.
 */
package cn.bravalin.insaits2.modules.home.module.tiptap.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.modules.home.MainActivity;
import cn.bravalin.insaits2.modules.home.module.tiptap.entity.TiptapEntity;
import cn.bravalin.insaits2.modules.home.module.tiptap.helper.TiptapResultHelper;
import cn.bravalin.insaits2.modules.home.ui.ResultGradeViewHelper;
import cn.bravalin.insaits2.modules.home.ui.ResultProcessViewHelper;
import cn.bravalin.insaits2.modules.home.ui.TrainScoreItemLayout;
import cn.bravalin.insaits2.modules.home.ui.fragment.BaseTrainFragment;
import cn.bravalin.insaits2.modules.home.ui.fragment.BaseTrainResultFragment;
import cn.bravalin.insaits2.utils.TimeUtil;

public class TrainTiptapResultFragment extends BaseTrainResultFragment{
    /**
     * Argument keys. Both factories store the entity under the first key, but only the
     * two-argument factory stores the detail flag.
     */
    private static String TRAIN_ENTITY ="train_entity";
    private static String TRAIN_IS_DETAIL ="is_show_detail";

    protected View mShareContentView;
    protected TiptapEntity mTiptapEntity;//当前页的训练数据；
    protected ResultProcessViewHelper mResultProcessViewHelper;
    protected TrainScoreItemLayout mTimeTSLayout;
    protected TrainScoreItemLayout mFrequencyTSLayout;
    protected ResultGradeViewHelper mResultGradeViewHelper;

    /**
     * Builds a result-mode fragment. No detail flag is stored, so isShowDetail reads the Bundle
     * default of false.
     */
    public static TrainTiptapResultFragment newInstance( TiptapEntity tiptapEntity){
        Bundle bundle=new Bundle();
        bundle.putParcelable(TRAIN_ENTITY,tiptapEntity);
        TrainTiptapResultFragment fragment=new TrainTiptapResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static TrainTiptapResultFragment newInstance(TiptapEntity tiptapEntity, boolean showDetail){
        Bundle bundle=new Bundle();
        bundle.putBoolean(TRAIN_IS_DETAIL,showDetail);
        bundle.putParcelable(TRAIN_ENTITY,tiptapEntity);
        TrainTiptapResultFragment fragment=new TrainTiptapResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_train_pullback_result ;
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        mShareContentView= mCacheView.findViewById(R.id.layout_result_content);
        mResultProcessViewHelper=new ResultProcessViewHelper(mCacheView);
        mTimeTSLayout=mCacheView.findViewById(R.id.layout_juggle_result_time);
        mFrequencyTSLayout=mCacheView.findViewById(R.id.layout_juggle_result_frequency);
        // Frequency is printed with its fraction. The time item keeps integer formatting, so a
        // value of 12.7 there shows as 12.
        mFrequencyTSLayout.setFloat(true);
        mResultGradeViewHelper=new ResultGradeViewHelper(mCacheView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the entity argument. getTrainEntity returns null when there are no arguments, and
        // every following line reads from the entity.
        mTiptapEntity=getTrainEntity();
        mResultProcessViewHelper.setTypeNameTv(R.string.title_tip_tap_l);
        mResultProcessViewHelper.setTrainValue(mTiptapEntity.getTimes());
        mResultGradeViewHelper.setResultGrade(mTiptapEntity.getStar());
        // In result mode the detail items wait for the count-up to finish. The listener is called
        // from ResultProcessViewHelper's counting thread.
        if (!isShowDetail()){
            //结果页数据展示；
            mResultProcessViewHelper.setResultProcessViewHelperListener(new ResultProcessViewHelper.ResultProcessViewHelperListener() {
                @Override
                public void onCountAddAnimEnd() {
                    showDetailData();
                }
            });
            //保存下数据到数据库中，并且判定一下最高分；
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread, so the save and best-score check do not hold up
                    // the screen. Nothing here waits for it to finish.
                    TiptapResultHelper.saveAndCheckingPrefect(getActivity(),mTiptapEntity);
                }
            }).start();

        } else {
            //历史记录；
            mRetryTvBtn.setVisibility(View.GONE);
            // History mode uses the record's creation time as the title and shows the grade and
            // bottom buttons right away, without animation.
            mTitleTv.setText(TimeUtil.formatByType(mTiptapEntity.createTime,"yyyy-MM-dd HH:mm"));
            mCloseBtnImg.setImageResource(R.mipmap.ic_back);
            // showNotAnim prints the value passed to setTrainValue above, so that call must come
            // first.
            mResultProcessViewHelper.showNotAnim();
            showDetailData();
            mGradeLayout.setVisibility(View.VISIBLE);
            mBottomBtnListLayout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Animations start only once the fragment's enter animation ends, and only in result mode.
     * History mode already drew its final state in onActivityCreated.
     */
    @Override
    public void onEnterAnimEnd() {
        super.onEnterAnimEnd();
        if (!isShowDetail()){
            mResultProcessViewHelper.showBackgroundAnim();
            showGradeEnterAnim();
        }
    }

    /**
     * Reached two ways: in result mode from the count-up listener, and in history mode directly
     * from onActivityCreated.
     */
    public void showDetailData(){
        if (!isShowDetail()){
            //结果页显示动画；
            mTimeTSLayout.setScoreValueAnim(mTiptapEntity.getDurationTime());
            mFrequencyTSLayout.setScoreValueAnim(mTiptapEntity.getFrequency());
        } else {
            //历史记录显示；
            mTimeTSLayout.setScoreValue(mTiptapEntity.getDurationTime());
            mFrequencyTSLayout.setScoreValue(mTiptapEntity.getFrequency());
        }
    }

    /**
     * History mode finishes the whole activity. Result mode replaces this fragment with the
     * training selector for the same tip-tap type, without keeping this one hidden.
     */
    @Override
    protected void onClickCloseBtnAction() {
        if (isShowDetail()){
            //返回上面页面；
            getActivity().finish();
        } else {
            //进入训练选择模式；
            switchFragment(BaseTrainFragment.newInstance(2,mTiptapEntity.getTiptapType().getType()),false);
        }
    }

    @Override
    protected void onClickRetryBtnAction() {
        // Retry keeps this fragment hidden under a new training fragment of the same type (hide =
        // true) instead of replacing it.
        switchFragment(TrainTiptapFragment.newInstance(mTiptapEntity.getTiptapType().getType()),true);
    }

    @Override
    public View getShareContentView() {
        return mShareContentView;
    }


    @Override
    protected synchronized void shareFacebookAction() {
        super.shareFacebookAction();
        // Adds the entity id to the share after the base class's share step has run.
        mShareHelper.shareToFb(2,mTiptapEntity.getId());
    }


    public boolean isShowDetail(){
        // False when there are no arguments or the key was never set, as with the one-argument
        // factory.
        return getArguments()!=null?getArguments().getBoolean(TRAIN_IS_DETAIL):false;
    }

    protected TiptapEntity getTrainEntity(){
        return getArguments()!=null? (TiptapEntity) getArguments().getParcelable(TRAIN_ENTITY):null;
    }

    /**
     * Does nothing unless the host is MainActivity. hide chooses switchContentHide over
     * switchContent.
     */
    protected void switchFragment(Fragment toFragment, boolean hide){
        if (getActivity()!=null&&getActivity() instanceof MainActivity){
            MainActivity act = (MainActivity) getActivity();
            if (hide){
                act.switchContentHide(toFragment,null);
            } else {
                act.switchContent(toFragment,null);
            }
        }
    }
}
