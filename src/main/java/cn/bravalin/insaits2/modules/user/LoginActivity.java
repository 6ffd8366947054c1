/*
 * Runs the sign-in screen as a two-step email form plus Facebook login. The first step validates
 * the email and hands it to LoginPresenter. When the presenter reports a valid email through the
 * ILoginView callbacks, the password row slides open and the action button reads Done. The second
 * step validates both fields and passes them to the presenter, while tapping the email field's
 * state icon collapses the row and clears the password. isCheckEmailOk tracks which step is active
 * and keeps each animation from running twice. Facebook results reach the callback manager
 * registered in onCreate through onActivityResult.
 */
package cn.bravalin.insaits2.modules.user;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.modules.user.presenter.LoginPresenter;
import cn.bravalin.insaits2.modules.user.ui.ILoginView;
import cn.bravalin.insaits2.utils.ScreenUtil;
import cn.bravalin.insaits2.utils.SpUtils;
import cn.bravalin.insaits2.utils.TextTool;
import cn.bravalin.insaits2.utils.TipHelper;
import cn.bravalin.insaits2.view.MyInputView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class LoginActivity extends AppCompatActivity {
    /**
     * Intent extra key; when true, the screen shows a repeat-login tip once its views are laid
     * out.
     */
    protected static final String EXTRA_IS_REPEAT = "is_repeat";

    protected MyInputView mEmailInput;
    protected MyInputView mPasswordInput;

    protected TextView mNextOrDoneBtnTv;
    protected View mPasswordLayout;
    protected TextView mForgetPasswordTv;

    /**
     * False during the email step and true once the password row is open. Only
     * showInputPasswordAnim and hideInputPasswordAnim change it.
     */
    protected boolean isCheckEmailOk;

    private CallbackManager callbackManagerFB;

    private TextView mLoginBtn;
    private LoginPresenter mLoginPresenter;

    /**
     * These flags start the login screen in a new task and clear the old one, so the back stack
     * holds only this screen, and keep it out of the recents list.
     */
    public static void redirectTo(Context ctx) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        ctx.startActivity(intent);
    }

    /**
     * Same launch as above, but also carries the repeat-login flag that onCreate checks.
     */
    public static void redirectTo(Context ctx, boolean isRepeat) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_REPEAT, isRepeat);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // mILoginView is a field initializer, so it already exists when the presenter receives it
        // here.
        mLoginPresenter = new LoginPresenter(this, mILoginView);

        mLoginBtn = (TextView) findViewById(R.id.btn_login);
        mEmailInput = (MyInputView) findViewById(R.id.input_email);
        mEmailInput.setEmailType();
        // Prefills the email with the last account saved under login_account, or with an empty
        // string.
        mEmailInput.setTextValue(SpUtils.getInstance().getString("login_account", ""));
        mPasswordLayout = findViewById(R.id.layout_password);
        // The password row starts hidden and opens only after the email step succeeds.
        mPasswordLayout.setVisibility(View.GONE);
        mPasswordInput = (MyInputView) findViewById(R.id.input_password);
        mPasswordInput.setPasswordType();
        mForgetPasswordTv = (TextView) findViewById(R.id.textView_forget_password);
        mNextOrDoneBtnTv = (TextView) findViewById(R.id.textView_next_or_done_btn);

        initOnClickListener();

        // The callback manager must exist before registerCallback and before onActivityResult
        // forwards any result to it.
        callbackManagerFB = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(
                callbackManagerFB,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        mLoginPresenter.loginFbSuccess();
                    }

                    @Override
                    public void onCancel() {
                        // When the Facebook login is cancelled, all WebView cookies are removed
                        // and the removal is synced.
                        CookieSyncManager.createInstance(LoginActivity.this);
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.removeAllCookie();
                        CookieSyncManager.getInstance().sync();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        TipHelper.showTip(LoginActivity.this, R.string.error_request);
                    }
                });
        // Posting defers the repeat-login check until after onCreate returns, so the tip shows
        // once the views are attached.
        mLoginBtn.post(new Runnable() {
            @Override
            public void run() {
                if (getIntent().getBooleanExtra(EXTRA_IS_REPEAT, false)) {
                    showRepeatLog();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11001 with RESULT_OK closes this screen, and any other result with that
        // code is ignored. Every other request code goes to the Facebook callback manager.
        if (requestCode == 11001) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else {
            if (callbackManagerFB != null) {
                callbackManagerFB.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    public void showRepeatLog(){
        TipHelper.showTip(this, R.string.error_repeat_login);
    }

    public CallbackManager getCallbackManager(){
        return callbackManagerFB;
    }

    private void initOnClickListener() {
        mLoginBtn.setOnClickListener(mOnClickListener);
        mForgetPasswordTv.setOnClickListener(mOnClickListener);
        mNextOrDoneBtnTv.setOnClickListener(mOnClickListener);

        mEmailInput.setIMyInputViewListener(new MyInputView.IMyInputViewListener() {
            @Override
            public void onClickStateAction() {
                hideInputPasswordAnim();
            }
        });
    }

    /**
     * Shared click handler for the login button, the forgot-password link and the Next/Done
     * button, chosen by view id.
     */
    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_login:
                    mLoginPresenter.onClickLoginAction();
                    break;

                case R.id.textView_forget_password:
                    // Passes the current email text to the reset-password screen.
                    ResetPasswordActivity.redirectTo(LoginActivity.this, mEmailInput.getTextValue());
                    break;

                case R.id.textView_next_or_done_btn:
                    onClickNextOrDoneAction();
                    break;
            }
        }
    };

    /**
     * Called on the UI thread from onValidEmail. It locks the email field and opens the password
     * row to a fixed 104 dp converted to pixels, for example 312 px at density 3.
     */
    public void showInputPasswordAnim() {
        if (!isCheckEmailOk) {
            isCheckEmailOk = true;
            mEmailInput.setEditTextEnabled(false);
            mEmailInput.showEditEmailStateImg();
            mNextOrDoneBtnTv.setText(R.string.button_done);

            int measuredHeight = ScreenUtil.dip2px(LoginActivity.this, 104);
            animateOpen(mPasswordLayout, measuredHeight);
        }
    }

    /**
     * Reverses showInputPasswordAnim. It re-enables the email field, clears the password so an old
     * one is not submitted with a changed email, and collapses the row from its current height.
     */
    public void hideInputPasswordAnim() {
        if (isCheckEmailOk) {
            isCheckEmailOk = false;
            mEmailInput.setEditTextEnabled(true);
            mEmailInput.hideStateImg();
            mNextOrDoneBtnTv.setText(R.string.button_next);
            mPasswordInput.clearData();

            ValueAnimator animator = animateClose(mPasswordLayout);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
        }
    }

    /**
     * In the email step only the email is checked before calling onClickEmailNext. In the password
     * step the email is checked again, then the password, and the first failure marks its field
     * and stops.
     */
    protected void onClickNextOrDoneAction() {
        if (isCheckEmailOk) {
            String email = mEmailInput.getTextValue();
            if (!TextTool.checkEmail(LoginActivity.this, email)) {
                mEmailInput.showErrorTip(true);
            } else {
                String password = mPasswordInput.getTextValue();
                if (!TextTool.checkPassword(LoginActivity.this, password)) {
                    mPasswordInput.showErrorTip(true);
                } else {
                    mLoginPresenter.onClickEmailDone(email, password);
                }
            }

        } else {
            String email = mEmailInput.getTextValue();
            if (!TextTool.checkEmail(LoginActivity.this, email)) {
                mEmailInput.showErrorTip(true);
            } else {
                mLoginPresenter.onClickEmailNext(email);
            }
        }
    }

    /**
     * Makes the view visible before the animation starts, because a GONE view is not laid out
     * while its height grows from 0.
     */
    private ValueAnimator animateOpen(final View view, final int height) {
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(view, 0, height);
        animator.start();
        return animator;
    }

    /**
     * Starts from the current on-screen height, so a partly open row closes from where it is. GONE
     * is set only when the animation ends, so the shrink stays visible.
     */
    private ValueAnimator animateClose(final View view) {
        int origHeight = view.getHeight();
        ValueAnimator animator = createDropAnimator(view, origHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
        return animator;
    }

    /**
     * Each frame writes the animated int into the view's layout height and reapplies the params,
     * which makes the layout update. For example, 0 to 312 raises the height a little on every
     * frame.
     */
    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Each UI change is wrapped in runOnUiThread, so it runs on the main thread whichever thread
     * the presenter calls from.
     */
    private ILoginView mILoginView = new ILoginView() {
        @Override
        public String getEmail() {
            return mEmailInput.getTextValue();
        }

        @Override
        public void onValidEmail() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showInputPasswordAnim();
                }
            });
        }

        @Override
        public void onInValidPassword() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPasswordInput.showErrorTip(true);
                }
            });
        }
    };
}
