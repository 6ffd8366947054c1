/*
 * Radio button that loads a regular-weight font file from the app's assets in its constructor and
 * applies it as the typeface. The two-argument constructor passes radioButtonStyle so the standard
 * radio styling still applies.
 */
package cn.bravalin.insaits2.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import cn.bravalin.insaits2.R;

/**
 * 自定义字体
 */
public class MyriadProRegularButton extends AppCompatRadioButton {


    public MyriadProRegularButton(Context context) {
        this(context, null);
    }

    public MyriadProRegularButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.radioButtonStyle);
    }

    public MyriadProRegularButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // The path is relative to the app's assets folder.
        Typeface typeFaceExample = Typeface.createFromAsset(context.getAssets(), "fonts/MyriadProRegular.otf");
        setTypeface(typeFaceExample);
    }
}
