/*
 * Configures the juggling entry header on top of BaseTrainTypeTopView: it moves the inherited
 * image and background by fixed dp margins and fills the inherited bottom area with three mode
 * buttons. Tapping a button stores the mode as 0 (30 s), 1 (60 s) or 2 (freestyle), the same codes
 * JuggleView's type uses. updateTrainTypeSelect then dims the other buttons and reports the choice
 * to the listener. The four getters supply this header's title, introduction, image and transition
 * name to the base class.
 */
package cn.bravalin.insaits2.modules.home.module.juggle;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.modules.home.TrainTutorialsActivity;
import cn.bravalin.insaits2.modules.home.ui.BaseTrainTypeTopView;
import cn.bravalin.insaits2.utils.ScreenUtil;

public class TrainJuggleTopView extends BaseTrainTypeTopView{

    /**
     * Holds 0, 1 or 2. It is set by button taps, by setCurrentType and by initData.
     */
    protected int currentType;
    private LinearLayout mJuggle30sBtn;
    private LinearLayout mJuggle60sBtn;
    private LinearLayout mJuggleFreesBtn;

    protected TrainJuggleTopViewListener mTrainJuggleTopViewListener;

    public TrainJuggleTopView(Context context) {
        this(context, null);
    }

    public TrainJuggleTopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TrainJuggleTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These casts require the inherited views to sit directly in a FrameLayout; any other
        // parent throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTrainTypeImg.getLayoutParams();
        layoutParams.rightMargin = ScreenUtil.dip2px(this.getContext(), 34);
        layoutParams.topMargin = ScreenUtil.dip2px(this.getContext(), 33);

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) mRectBgView.getLayoutParams();
        layoutParams2.rightMargin = ScreenUtil.dip2px(this.getContext(), 30);
        layoutParams2.topMargin = ScreenUtil.dip2px(this.getContext(), 60);

        mBottomLayout.setVisibility(VISIBLE);
        // With a null root, the footer's root layout attributes are ignored, and addView gives it
        // default parameters.
        View footerView = LayoutInflater.from(context).inflate(R.layout.incl_juggle_type_select, null);
        mBottomLayout.addView(footerView);

        mJuggle30sBtn = (LinearLayout) footerView.findViewById(R.id.layout_btn_juggle_30s);
        mJuggle60sBtn = (LinearLayout) footerView.findViewById(R.id.layout_btn_juggle_60s);
        mJuggleFreesBtn = (LinearLayout) footerView.findViewById(R.id.layout_btn_juggle_free);

        // This runs inside the constructor, before any listener can be set, so the starting type 0
        // is applied to the buttons but never reported.
        initData();
    }

    @Override
    public int getTrainTitleResId() {
        return R.string.title_juggle_l;
    }

    @Override
    public int getTrainInstroduceResId() {
        return R.string.title_juggle_introduce;
    }

    @Override
    public int getTrainTypeResId() {
        return R.mipmap.pic_juggle_l;
    }

    @Override
    public int getTransitionNameResId() {
        return R.string.train_juggle_transition;
    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * Unlike the constructor's setup, this reports the type to the listener if one is set.
     */
    public void setCurrentType(int type) {
        currentType = type;
        updateTrainTypeSelect(currentType);
    }

    @Override
    protected void onClickTutorialsAction() {
        super.onClickTutorialsAction();
        TrainTutorialsActivity.redirectTo(getContext(), 0);
    }

    protected void initData() {

        mJuggle30sBtn.setOnClickListener(mOnClickListener);
        mJuggle60sBtn.setOnClickListener(mOnClickListener);
        mJuggleFreesBtn.setOnClickListener(mOnClickListener);
        currentType = 0;
        updateTrainTypeSelect(currentType);
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.layout_btn_juggle_30s:
                    currentType = 0;
                    updateTrainTypeSelect(currentType);
                    break;
                case R.id.layout_btn_juggle_60s:
                    currentType = 1;
                    updateTrainTypeSelect(currentType);
                    break;
                case R.id.layout_btn_juggle_free:
                    currentType = 2;
                    updateTrainTypeSelect(currentType);
                    break;
            }
        }
    };

    /**
     * Every button is dimmed to 30 % opacity and then only the chosen one is restored. Any value
     * other than 1 or 2 highlights the 30-second button.
     */
    protected void updateTrainTypeSelect(int select) {
        mJuggle30sBtn.setAlpha(0.3f);
        mJuggle60sBtn.setAlpha(0.3f);
        mJuggleFreesBtn.setAlpha(0.3f);
        if(select == 1){
            mJuggle60sBtn.setAlpha(1);
        }else if(select == 2){
            mJuggleFreesBtn.setAlpha(1);
        }else{
            mJuggle30sBtn.setAlpha(1);
        }
        // Reports every selection, even when it repeats the current type.
        if(mTrainJuggleTopViewListener != null){
            mTrainJuggleTopViewListener.onClickSelectType(select);
        }
    }

    public void setTrainJuggleTopViewListener(TrainJuggleTopViewListener trainJuggleTopViewListener) {
        mTrainJuggleTopViewListener = trainJuggleTopViewListener;
    }

    public interface TrainJuggleTopViewListener{
        public void onClickSelectType(int type);
    }

}
