/*
 * Shows a resource-id string as a toast: short for plain tips, long for warnings.
 */
package cn.bravalin.insaits2.utils;

import android.content.Context;
import android.widget.Toast;

public class TipHelper {

    public static void showTip(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showWarnTip(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
