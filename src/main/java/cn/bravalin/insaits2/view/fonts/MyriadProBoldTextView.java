/*
 * Text label that applies the bold font from the app's assets, but only when built through the
 * context-and-attributes constructor; the other two constructors leave the default typeface in
 * place.
 */
package cn.bravalin.insaits2.view.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MyriadProBoldTextView extends AppCompatTextView
{
    public MyriadProBoldTextView(Context context)
    {
        super(context);
    }

    public MyriadProBoldTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public MyriadProBoldTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Public, so code that builds this label through another constructor can still apply the font
     * itself.
     */
    public void init(Context context)
    {
        Typeface fontType = Typeface.createFromAsset(context.getAssets(), "fonts/MyriadProBold.otf");
        setTypeface(fontType);
    }
}
