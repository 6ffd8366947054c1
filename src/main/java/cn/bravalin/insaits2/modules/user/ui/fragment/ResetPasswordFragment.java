/*
 * Lets the user reset a password for an email passed in as a fragment argument. One button asks
 * the presenter to send a verification code, and another submits the email, code and new password.
 * onActivityCreated attaches a shared click listener that routes by view id, fills the disabled
 * email input from the arguments and creates the presenter with a view callback. Sending a code
 * starts a 60-second timer that keeps the send button disabled and shows the seconds left, and
 * onDestroy cancels that timer.
 */
package cn.bravalin.insaits2.modules.user.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.common.ui.BaseFragment;
import cn.bravalin.insaits2.modules.user.presenter.ResetPasswordPresenter;
import cn.bravalin.insaits2.modules.user.ui.IResetPasswordView;
import cn.bravalin.insaits2.utils.TextTool;
import cn.bravalin.insaits2.utils.TipHelper;
import cn.bravalin.insaits2.view.MyInputView;

public class ResetPasswordFragment extends BaseFragment {
    protected CountDownTimer mCountDownTimer;
    protected MyInputView mEmailInput;
    protected MyInputView mVerificationCodeInput;
    protected MyInputView mPasswordInput;

    protected TextView mDoneTvBtn;
    protected TextView mCancelTvBtn;
    protected TextView mSendTvBtn;

    protected ResetPasswordPresenter mResetPasswordPresenter;

    /**
     * Argument key written by newInstance and read by getExtraEmailValue.
     */
    public static final String EXTRA_EMAIL_VALUE = "email_value";

    public static ResetPasswordFragment newInstance(String email) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_EMAIL_VALUE, email);

        ResetPasswordFragment frag = new ResetPasswordFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_reset_password;
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();

        mEmailInput = mCacheView.findViewById(R.id.input_reset_email);
        mEmailInput.setEmailType();
        // Disabled, so the user cannot change the address that is filled in from the arguments.
        mEmailInput.setEditTextEnabled(false);

        mVerificationCodeInput = mCacheView.findViewById(R.id.input_verification_code);
        // Numeric input titled with the verification code string.
        mVerificationCodeInput.setNumberType(R.string.title_verification_code);

        mPasswordInput = mCacheView.findViewById(R.id.input_password);
        mPasswordInput.setPasswordType();

        mDoneTvBtn = mCacheView.findViewById(R.id.textView_reset_btn);
        mCancelTvBtn = mCacheView.findViewById(R.id.tv_reset_password_cancel);
        mSendTvBtn = mCacheView.findViewById(R.id.textView_reset_send_get_code);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSendTvBtn.setOnClickListener(mOnClickListener);
        mDoneTvBtn.setOnClickListener(mOnClickListener);
        mCancelTvBtn.setOnClickListener(mOnClickListener);

        mEmailInput.setTextValue(getExtraEmailValue());
        mResetPasswordPresenter = new ResetPasswordPresenter(getActivity(), mIResetPasswordView);
    }

    public String getExtraEmailValue() {
        // Gives an empty string when there are no arguments or no value under the key, never null.
        return getArguments() != null ? getArguments().getString(EXTRA_EMAIL_VALUE, "") : "";
    }

    protected IResetPasswordView mIResetPasswordView = new IResetPasswordView() {
        @Override
        public void getVerificationCodeResult(boolean isSuccess) {

        }
    };

    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routes each of the three buttons by id; any other id does nothing.
            switch (v.getId()) {
                case R.id.tv_reset_password_cancel:
                    onClickCancelBtnAction();
                    break;
                case R.id.textView_reset_send_get_code:
                    onClickSendBtnAction();
                    break;
                case R.id.textView_reset_btn:
                    onClickDoneBtnAction();
                    break;
                default:
                    break;
            }
        }
    };

    protected void onClickSendBtnAction() {
        // Read from the disabled input, which holds the email from the arguments.
        String email = mEmailInput.getTextValue();
        // An invalid email stops here, so no request is sent and the button stays enabled.
        if (!TextTool.checkEmail(getActivity(), email)) {
            return;
        }

        mResetPasswordPresenter.onSendGetVerificationCode(email);
        // Disabled before the timer starts, so another tap cannot send a second request or start a
        // second timer during the cooldown.
        mSendTvBtn.setEnabled(false);
        // Runs 60,000 ms in total with a tick every 1,000 ms. Each send assigns a new timer to
        // mCountDownTimer, which is the one onDestroy cancels.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms left shows as "59s".
                mSendTvBtn.setText(String.format("%ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Once the 60 seconds are up, the button is enabled again and gets back its send
                // label.
                mSendTvBtn.setEnabled(true);
                mSendTvBtn.setText(R.string.button_send_text);
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cooldown would otherwise keep running and updating this fragment's views.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    protected void onClickDoneBtnAction() {
        String email = mEmailInput.getTextValue();
        if (!TextTool.checkEmail(getActivity(), email)) {
            return;
        }

        String verificationCode = mVerificationCodeInput.getTextValue();
        // An empty code shows a warning tip and stops the submit. No other check is made on the
        // code here.
        if (TextUtils.isEmpty(verificationCode)) {
            TipHelper.showWarnTip(getActivity(), R.string.login_verification_code_empty);
            return;
        }

        String password = mPasswordInput.getTextValue();
        // The reset request goes out only when the email, a non-empty code and the password all
        // pass, checked in that order.
        if (TextTool.checkPassword(getActivity(), password)) {
            mResetPasswordPresenter.onResetPassword(email, verificationCode, password);
        }
    }

    protected void onClickCancelBtnAction() {
        // Finishes the host activity, leaving the screen entirely.
        getActivity().finish();
    }

}
