/*
 * Shares a result picture with the Facebook app. setShareBitmap must come first; shareToFb then
 * writes that bitmap as a PNG under the cache's share folder, wraps the file in a FileProvider
 * content URI and sends it with ACTION_SEND, limited to the Facebook package.
 */
package cn.bravalin.insaits2.modules.home.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.utils.Logger;
import cn.bravalin.insaits2.utils.TipHelper;

/**
 * 分享成绩图片到 Facebook
 */
public class ShareHelper {
    private static final String TAG = "ShareHelper";
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    protected Activity mActivity;
    protected Bitmap mShareBitmap;

    public ShareHelper(Activity activity) {
        mActivity = activity;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        mShareBitmap = shareBitmap;
    }

    /**
     * Saves the picture as share_{trainType}_{id}.png and sends it to the Facebook app.
     */
    public void shareToFb(int trainType, long id) {
        File dir = new File(mActivity.getCacheDir(), "share");
        // For example, train type 2 and id 15 give share_2_15.png, and sharing that record again
        // overwrites the same file.
        File file = new File(dir, "share_" + trainType + "_" + id + ".png");
        try {
            // The result is ignored, since mkdirs returns false when the folder already exists; a
            // real failure shows up as the stream exception below.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            mShareBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The authority must match a provider declared for this package; if none matches,
            // getUriForFile throws, and the generic catch below logs it.
            Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            // With the package fixed, startActivity throws ActivityNotFoundException when the
            // Facebook app is missing, and that leads to the tip below.
            intent.setPackage(FACEBOOK_PACKAGE);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this grant, the receiving app cannot read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TipHelper.showTip(mActivity, R.string.error_no_facebook);
        } catch (Exception e) {
            // Any other failure, such as a bitmap that was never set, is only logged and nothing
            // is sent.
            Logger.e(TAG, e.toString());
        }
    }
}
