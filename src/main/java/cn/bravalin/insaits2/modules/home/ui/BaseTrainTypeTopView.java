/*
 * Builds the title block of a training type: a type image, a title, an introduction ending in a
 * tappable icon, and an empty bottom area for subclasses to fill. The constructor takes its
 * resource ids from four overridable getters and sends taps on the introduction to
 * onClickTutorialsAction, so a subclass customises the block only by overriding those methods.
 */
package cn.bravalin.insaits2.modules.home.ui;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.view.CenteredImageSpan;

/**
 * 综合训练下的应用title部分布局；
 * 每个训练项目可以继承此类；
 */
public class BaseTrainTypeTopView extends LinearLayout{

    protected View mRectBgView;
    protected ImageView mTrainTypeImg;
    protected TextView mTrainTitleTv;
    protected TextView mTrainIntroduceTv;
    protected LinearLayout mBottomLayout;

    public BaseTrainTypeTopView(Context context) {
        this(context,null);
    }

    public BaseTrainTypeTopView(Context context, @Nullable AttributeSet attrs) {
        // Passes defStyleAttr -1, so the three-argument constructor does all the setup.
        this(context, attrs, -1);
    }

    public BaseTrainTypeTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // Inflates into this view itself (attachToRoot true), so the returned view is this layout
        // and the lookups search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.item_train_type_top_view, this, true);
        mRectBgView=view.findViewById(R.id.view_rect_bg);
        mTrainTypeImg=view.findViewById(R.id.img_train_type);
        mTrainTitleTv=view.findViewById(R.id.tv_train_title);
        mTrainIntroduceTv=view.findViewById(R.id.tv_train_instroduce);
        mBottomLayout=view.findViewById(R.id.layout_bottom_content);
        // These getters run inside the constructor, so subclass overrides run before the
        // subclass's own fields are set and should return constant ids. The base versions return
        // 0.
        mTrainTitleTv.setText(getTrainTitleResId());
        String content=getContext().getResources().getString(getTrainInstroduceResId());
        addImage(mTrainIntroduceTv,content,R.mipmap.ic_point_down,5);
        mTrainIntroduceTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTutorialsAction();
            }
        });
        mTrainTypeImg.setBackgroundResource(getTrainTypeResId());
        // setTransitionName exists only from API 21, so older devices skip the shared-element
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mTrainTypeImg.setTransitionName(getContext().getString(getTransitionNameResId()));
        }


    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public int getTrainTitleResId() {
        return 0;
    }

    public int getTrainInstroduceResId() {
        return 0;
    }

    public int getTrainTypeResId() {
        return 0;
    }

    public int getTransitionNameResId(){
        return 0;
    }

    protected void onClickTutorialsAction(){

    }

    /**
     * Appends a space and a placeholder character, then covers only that last character with the
     * centred icon. For "Tap here", the text becomes "Tap here *" (length 10) and the span covers
     * index 9 to 10.
     */
    private void addImage(TextView textView,String str,int iconRes,int maxLines) {
        textView.setMaxLines(maxLines);
        CenteredImageSpan span = new CenteredImageSpan(getContext(), iconRes);
        str=str+" *";
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(span,str.length()-1,str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }
}
