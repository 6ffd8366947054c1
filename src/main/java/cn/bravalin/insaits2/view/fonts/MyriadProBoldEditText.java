/*
 * Text-entry widget that applies the bold font from the app's assets, but only when built through
 * the context-and-attributes constructor; the other two constructors keep the default typeface.
 */
package cn.bravalin.insaits2.view.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class MyriadProBoldEditText extends AppCompatEditText
{
    public MyriadProBoldEditText(Context context)
    {
        super(context);
    }

    public MyriadProBoldEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public MyriadProBoldEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Public, so code that builds this widget through another constructor can still apply the font
     * itself.
     */
    public void init(Context context)
    {
        Typeface fontType = Typeface.createFromAsset(context.getAssets(), "fonts/MyriadProBold.otf");
        setTypeface(fontType);
    }
}
