package cn.bravalin.insaits2.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import cn.bravalin.insaits2.R;

/**
 * 输入校验：不通过时提示原因
 */
public class TextTool {

    /**
     * Each check shows a long warning tip naming the failed rule and returns false; it returns
     * true without a tip only when the input passes. An empty email gets its own message before
     * the format test runs. Passwords must be 6 to 20 characters inclusive; nicknames must be 1 to
     * 20 characters.
     */
    public static boolean checkEmail(Context context, String email) {
        if (TextUtils.isEmpty(email)) {
            TipHelper.showWarnTip(context, R.string.error_email_empty);
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            TipHelper.showWarnTip(context, R.string.error_email_invalid);
            return false;
        }
        return true;
    }

    public static boolean checkPassword(Context context, String password) {
        // The length counts UTF-16 units: "abc123" (6) passes, while "abc12" (5) fails.
        if (password == null || password.length() < 6 || password.length() > 20) {
            TipHelper.showWarnTip(context, R.string.error_password_length);
            return false;
        }
        return true;
    }

    public static boolean checkNickName(Context context, String nickName) {
        if (TextUtils.isEmpty(nickName) || nickName.length() > 20) {
            TipHelper.showWarnTip(context, R.string.error_nickname);
            return false;
        }
        return true;
    }
}
