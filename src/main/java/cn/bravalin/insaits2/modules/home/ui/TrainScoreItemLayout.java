/*
 * Custom item showing a score value, an optional unit and a score type name, first from XML
 * attributes and later from code. setScoreValue writes the value at once. setScoreValueAnim
 * instead counts up to it on a worker thread that posts each step to the main looper. isFloat
 * decides whether the value keeps its fraction or is cut to an int.
 */
package cn.bravalin.insaits2.modules.home.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bravalin.insaits2.R;

/**
 * 历史记录，总成绩、频率、时间的自定义view；
 */
public class TrainScoreItemLayout extends LinearLayout {
  private String mSroceStr;
  private int mUnitResId;
  private int mScoreTypeResId;

  private TextView mScoreTv;
  private TextView mUnitTv;
  private TextView mScoreTypeTv;

  private boolean isFloat;//非整形；
  protected float mScoreValue;
  protected float mAddValue;
  protected Handler mHandler=new Handler(Looper.getMainLooper());
  protected Thread mThread;

  public TrainScoreItemLayout(Context context) {
    this(context, null);
  }

  public TrainScoreItemLayout(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public TrainScoreItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Reads indices 0 to 2 of the TrainScoreLayout styleable: score text, unit resource and
    // type-name resource. A missing resource id defaults to 0.
    TypedArray attr=context.obtainStyledAttributes(attrs, R.styleable.TrainScoreLayout,0, 0);
    if (attr != null) {
      mSroceStr =attr.getString(0);
      mUnitResId =attr.getResourceId(1,0);
      mScoreTypeResId =attr.getResourceId(2,0);
      attr.recycle();
    }
    setOrientation(VERTICAL);
    LayoutInflater.from(context).inflate(R.layout.item_train_score, this, true);
  }

  @Override
  protected void onFinishInflate() {
    // The child views are looked up only here, which runs when this item is inflated from XML. The
    // stored attribute values are applied at the same time.
    super.onFinishInflate();
    mScoreTv=findViewById(R.id.tv_train_score_value);
    mUnitTv=findViewById(R.id.tv_train_unit_name);
    mScoreTypeTv=findViewById(R.id.tv_train_score_type_name);

    mScoreTv.setText(mSroceStr);
    // A unit id of 0 hides the unit text.
    if (mUnitResId!=0){
      mUnitTv.setText(mUnitResId);
    } else {
      mUnitTv.setVisibility(View.GONE);
    }
    mScoreTypeTv.setText(mScoreTypeResId);
  }

  public void setFloat(boolean aFloat) {
    isFloat = aFloat;
  }

  public void setSroceStr(String sroceStr) {
    this.mSroceStr = sroceStr;
    mScoreTv.setText(mSroceStr);
  }

  public void setScoreValue(float scoreValue){
    this.mScoreValue=scoreValue;
    if (isFloat) {
      mScoreTv.setText(String.valueOf(mScoreValue));
    } else {
      // The cast truncates toward zero: 12.7 shows as 12 without float mode and as 12.7 with it.
      mScoreTv.setText(String.valueOf((int) mScoreValue));
    }
  }

  public void setScoreValueAnim(float scoreValue){
    this.mScoreValue=scoreValue;
    mAddValue=0;
    runAddCountAnim();
  }

  protected void runAddCountAnim(){
    // Interrupts the previous count-up. If the interrupt lands between sleeps, the flag stays set,
    // so that thread's next Thread.sleep throws at once.
    if (mThread!=null){
      mThread.interrupt();
    }
    mThread =new Thread(new Runnable() {
      @Override
      public void run() {
        while (true) {
          // The posted code reads the fields when it runs and shows mScoreValue once the counter
          // passes it. For 3.5 in float mode, the text goes 0.0, 1.0, 2.0, 3.0, then 3.5.
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              if (mAddValue>=mScoreValue){
                if (isFloat) {
                  mScoreTv.setText(String.valueOf(mScoreValue));
                } else {
                  mScoreTv.setText(String.valueOf((int) mScoreValue));
                }
              }else {
                if (isFloat) {
                  mScoreTv.setText(String.valueOf(mAddValue));
                } else {
                  mScoreTv.setText(String.valueOf((int) mAddValue));
                }
              }
            }
          });
          // Stops after posting the final value, so a zero or negative score is posted just once.
          if (mAddValue >= mScoreValue){
            return;
          }
          try {
            Thread.sleep(10);
          } catch (InterruptedException e) {
            // A newer count-up interrupted this one, which then stops.
            return;
          }
          mAddValue++;
        }
      }
    });
    mThread.start();
  }

}
