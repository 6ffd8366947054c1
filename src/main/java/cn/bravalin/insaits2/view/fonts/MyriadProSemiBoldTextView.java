/*
 * Text label that applies the semibold font from the app's assets, but only when built through the
 * context-and-attributes constructor; the other two constructors leave the default typeface in
 * place.
 */
package cn.bravalin.insaits2.view.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MyriadProSemiBoldTextView extends AppCompatTextView
{
    public MyriadProSemiBoldTextView(Context context)
    {
        super(context);
    }

    public MyriadProSemiBoldTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public MyriadProSemiBoldTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Public, so a caller can apply the font to a label made by the other constructors.
     */
    public void init(Context context)
    {
        Typeface fontType = Typeface.createFromAsset(context.getAssets(), "fonts/MyriadProSemibold.ttf");
        setTypeface(fontType);
    }
}
