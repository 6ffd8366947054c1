/*
 * Collects a nickname and password for an email address passed in as a fragment argument, checks
 * them and hands them to a registration presenter. newInstance stores the email in the arguments.
 * setupCacheViews finds and types the three inputs and two buttons. onActivityCreated then fills
 * the disabled email input, focuses the nickname input, creates the presenter with a view callback
 * and attaches one click listener that routes by view id to done or cancel.
 */
package cn.bravalin.insaits2.modules.user.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.common.ui.BaseFragment;
import cn.bravalin.insaits2.modules.user.presenter.RegisterPresenter;
import cn.bravalin.insaits2.modules.user.ui.IRegisterView;
import cn.bravalin.insaits2.utils.TextTool;
import cn.bravalin.insaits2.view.MyInputView;

public class RegisterFragment extends BaseFragment {
    /**
     * Argument key written by newInstance and read back by getExtraEmailValue.
     */
    public static final String EXTRA_EMAIL_VALUE = "email_value";

    protected MyInputView mEmailInput;
    protected MyInputView mNickNameInput;
    protected MyInputView mPasswordInput;

    protected TextView mDoneTvBtn;
    protected TextView mCancelTvBtn;

    protected RegisterPresenter mRegisterPresenter;

    /**
     * The email lives in the arguments bundle, so getExtraEmailValue can read it at any later
     * point in the fragment's life.
     */
    public static RegisterFragment newInstance(String email) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_EMAIL_VALUE, email);

        RegisterFragment frag = new RegisterFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_email_register;
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();

        mEmailInput = mCacheView.findViewById(R.id.input_email);
        mEmailInput.setEmailType();
        // Disabled, so the user cannot edit the address. The done action reads the email from the
        // arguments, not from this input.
        mEmailInput.setEditTextEnabled(false);

        mNickNameInput = mCacheView.findViewById(R.id.input_nickname);
        mNickNameInput.setNickNameType();

        mPasswordInput = mCacheView.findViewById(R.id.input_password);
        mPasswordInput.setPasswordType();

        mDoneTvBtn = mCacheView.findViewById(R.id.textView_done_btn);
        mCancelTvBtn = mCacheView.findViewById(R.id.tv_register_cancel);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs the inputs and buttons found in setupCacheViews to be non-null by this point.
        mEmailInput.setTextValue(getExtraEmailValue());

        mNickNameInput.setFocusable(true);
        mNickNameInput.setFocusableInTouchMode(true);
        // Both focus requests put the cursor in the nickname input, which is the first editable
        // field because the email input is disabled.
        mNickNameInput.requestFocus();
        mNickNameInput.requestFocusFromTouch();

        mRegisterPresenter = new RegisterPresenter(getActivity(), mIRegisterView);

        mDoneTvBtn.setOnClickListener(mOnClickListener);
        mCancelTvBtn.setOnClickListener(mOnClickListener);
    }

    public String getExtraEmailValue() {
        // Returns an empty string when there are no arguments or no value under the key, so
        // callers never get null from here.
        return getArguments() != null ? getArguments().getString(EXTRA_EMAIL_VALUE, "") : "";
    }

    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both buttons, and any other view id is ignored.
            switch (v.getId()) {
                case R.id.tv_register_cancel:
                    onClickCancelAction();
                    break;
                case R.id.textView_done_btn:
                    onClickDoneAction();
                    break;
                default:
                    break;
            }
        }
    };

    public void onClickCancelAction() {
        // Finishes the whole host activity, not only this fragment.
        getActivity().finish();
    }

    public void onClickDoneAction() {
        // Taken from the arguments rather than from mEmailInput.
        String email = getExtraEmailValue();

        String nickName = mNickNameInput.getTextValue();
        // The checks run in order and stop at the first failure, flagging that input. A bad
        // nickname leaves the password unchecked, and the presenter is called only when both pass.
        if (!TextTool.checkNickName(getActivity(), nickName)) {
            mNickNameInput.showErrorTip(true);
            return;
        }

        String password = mPasswordInput.getTextValue();
        if (!TextTool.checkPassword(getActivity(), password)) {
            mPasswordInput.showErrorTip(true);
            return;
        }

        mRegisterPresenter.onRegisterAction(email, nickName, password);
    }

    protected IRegisterView mIRegisterView = new IRegisterView() {
        @Override
        public void showRegisterResult(boolean isSuccess) {

        }
    };
}
