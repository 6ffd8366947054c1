/*
 * Wraps an inflated layout of an EditText, a clickable state image and a bottom line into a
 * vertical input field whose role is picked by one setter call. Styled attributes give the text
 * and hint colors, the line background and two state images, with defaults when absent.
 * setNumberType, setNickNameType, setEmailType and setPasswordType set the hint and input type.
 * The last three also add a TextWatcher that clears an error tip as soon as the text changes.
 * showErrorTip turns the bottom line red and back. The state image toggles password visibility or,
 * for email, reports clicks to IMyInputViewListener.
 */
package cn.bravalin.insaits2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bravalin.insaits2.R;

/**
 * 输入框控件
 */
public class MyInputView extends LinearLayout {
    protected EditText mEditText;
    protected ImageView mStateImgV;
    protected int mBottomLineBgResId;
    /**
     * Opaque white; the hint default below is the same white at alpha 153 of 255.
     */
    private static final int DEFAULT_TEXT_COLOR = Color.rgb(255, 255, 255);
    private static final int DEFAULT_TEXT_HINT_COLOR = Color.argb(153, 0xFF, 0xFF, 0xFF);

    protected View mBottomLineView;
    protected int mStateImgResId;
    protected int mState2ImgResId;

    protected final byte TYPE_NORMAL = 0;
    protected final byte TYPE_NUMBER = 1;// 数字
    protected final byte TYPE_EMAIL = 2;// 邮件
    protected final byte TYPE_PASSWORD = 3;// 密码
    protected final byte TYPE_NICK_NAME = 4;// 昵称

    protected byte currentType;
    /**
     * True while the bottom line shows the error color. The watchers read it so they reset the
     * line only once after an error.
     */
    protected boolean isErrorTip;
    /**
     * Whether the password shows as plain text. setPasswordType sets it to false and each state
     * image click flips it.
     */
    protected boolean isShow;
    protected IMyInputViewListener mIMyInputViewListener;

    public MyInputView(Context context) {
        this(context, null);
    }

    public MyInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MyInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyInputView);
        int editTxtColor = 0;
        int editHintTxtColor = 0;
        if (ta != null) {
            // getColor returns the default when the attribute is absent. An explicit 0 also falls
            // back to the default further down.
            editTxtColor = ta.getColor(R.styleable.MyInputView_edit_text_color, DEFAULT_TEXT_COLOR);
            editHintTxtColor = ta.getColor(R.styleable.MyInputView_edit_hint_text_color, DEFAULT_TEXT_HINT_COLOR);
            // getResourceId yields 0 when the attribute is absent, and the checks below read 0 as
            // unset.
            mBottomLineBgResId = ta.getResourceId(R.styleable.MyInputView_bottom_line_bg, 0);
            mStateImgResId = ta.getResourceId(R.styleable.MyInputView_state_img_bg, 0);
            mState2ImgResId = ta.getResourceId(R.styleable.MyInputView_state2_img_bg, 0);
            // recycle hands the array back to the system; it must not be read after this.
            ta.recycle();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attaching to this layout puts the inflated children inside it, so findViewById on the
        // result searches them.
        View inflate = layoutInflater.inflate(R.layout.view_input, this, true);
        mEditText = inflate.findViewById(R.id.edit_input);
        // Removing the EditText's own background leaves the separate bottom line as the only
        // underline.
        mEditText.setBackground(null);
        if (editTxtColor != 0) {
            mEditText.setTextColor(editTxtColor);
        } else {
            mEditText.setTextColor(DEFAULT_TEXT_COLOR);
        }
        if (editHintTxtColor != 0) {
            mEditText.setHintTextColor(editHintTxtColor);
        } else {
            mEditText.setHintTextColor(DEFAULT_TEXT_HINT_COLOR);
        }
        mStateImgV = inflate.findViewById(R.id.img_state);
        // The state image stays hidden until a type setter or showEditEmailStateImg shows it.
        mStateImgV.setVisibility(GONE);
        mBottomLineView = inflate.findViewById(R.id.view_bottom_line);
        if (mBottomLineBgResId == 0) {
            mBottomLineBgResId = R.color.white;
        }
        mBottomLineView.setBackgroundResource(mBottomLineBgResId);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setNumberType(int hintResId) {
        // The number type adds no watcher, so an error tip there stays until showErrorTip(false)
        // is called.
        currentType = TYPE_NUMBER;
        mEditText.setHint(hintResId);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setNickNameType() {
        currentType = TYPE_NICK_NAME;
        mEditText.setHint(R.string.title_name);
        // Each call registers one more watcher. Besides clearing the error tip, this one writes
        // the text to standard output before and after every change.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                System.out.println("-2-beforeTextChanged-->" + charSequence);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                System.out.println("-2-onTextChanged-->" + charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (MyInputView.this.isErrorTip) {
                    showErrorTip(false);
                }
            }
        });

    }

    public void setEmailType() {
        currentType = TYPE_EMAIL;
        mEditText.setHint(R.string.button_email);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The email state image starts hidden. Callers show it with showEditEmailStateImg, and
        // clicks go to the listener if one is set.
        hideStateImg();
        mStateImgV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIMyInputViewListener != null) {
                    MyInputView.this.mIMyInputViewListener.onClickStateAction();
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (MyInputView.this.isErrorTip) {
                    showErrorTip(false);
                }
            }
        });
    }

    public void setPasswordType() {
        currentType = TYPE_PASSWORD;
        mEditText.setHint(R.string.password);
        // A password input type keeps the keyboard from suggesting or learning what is typed; the
        // field's font is put back after it, since a password type switches it to monospace.
        Typeface typeface = mEditText.getTypeface();
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEditText.setTypeface(typeface);
        mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (MyInputView.this.isErrorTip) {
                    showErrorTip(false);
                }
            }
        });
        // The field starts masked and shows the first state image.
        isShow = false;
        mStateImgV.setImageResource(mStateImgResId);
        mStateImgV.setVisibility(VISIBLE);
        mStateImgV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShow) {
                    isShow = false;
                    mStateImgV.setImageResource(mStateImgResId);
                    //隐藏密码
                    mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Puts the caret after the last character once the text is drawn under the new
                    // transformation.
                    mEditText.setSelection(mEditText.length());
                } else {
                    isShow = true;
                    mStateImgV.setImageResource(mState2ImgResId);
                    //显示密码
                    mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mEditText.setSelection(mEditText.length());
                }
            }
        });

    }

    public void setTextValue(String value) {
        mEditText.setText(value);
        // The caret moves to the end only for non-empty text; null and empty values skip
        // setSelection.
        if (!TextUtils.isEmpty(value)) {
            mEditText.setSelection(value.length());
        }
    }

    public String getTextValue() {
        // Never returns null: missing text reads as an empty string.
        return mEditText.getText() == null ? "" : mEditText.getText().toString();
    }

    public void clearData() {
        mEditText.setText("");
    }

    public void hideStateImg() {
        mStateImgV.setVisibility(GONE);
    }
    public void showEditEmailStateImg() {
        mStateImgV.setImageResource(mStateImgResId);
        mStateImgV.setVisibility(VISIBLE);

    }


    public void setEditTextEnabled(boolean enabled) {
        mEditText.setEnabled(enabled);
    }


    public void showErrorTip(boolean isError) {
        isErrorTip = isError;
        if (isErrorTip) {
            // The error state uses a fixed red color resource. false restores the line background
            // from the attribute, or white by default.
            mBottomLineView.setBackgroundResource(R.color.red_F66241);
        } else {
            mBottomLineView.setBackgroundResource(mBottomLineBgResId);
        }
    }

    public interface IMyInputViewListener {

        void onClickStateAction();
    }

    public void setIMyInputViewListener(IMyInputViewListener IMyInputViewListener) {
        this.mIMyInputViewListener = IMyInputViewListener;
    }
}
