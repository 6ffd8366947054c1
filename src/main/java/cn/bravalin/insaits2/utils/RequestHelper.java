/*
 * Sends one JSON POST per call on a fresh worker thread and returns the parsed reply to the main
 * thread through a RequestCallback. A reply code of 0 calls onSuccess. CODE_REPEAT_LOGIN logs the
 * user out. Any other code goes to onError, and if onError returns false a default tip is shown.
 * Every failure to reach the server, or to read its reply, is reported as CODE_NETWORK.
 */
package cn.bravalin.insaits2.utils;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.bravalin.insaits2.BaseApp;
import cn.bravalin.insaits2.R;

/**
 * 账号服务器请求：在子线程发送 JSON，结果回到主线程
 */
public class RequestHelper {
    private static final String TAG = "RequestHelper";

    /**
     * Server code for a token that another sign-in replaced.
     */
    public static final int CODE_REPEAT_LOGIN = 2;
    /**
     * Code given to the callback when the server cannot be reached.
     */
    public static final int CODE_NETWORK = -1;

    /**
     * The server's base URL; null reads the server_base_url setting. Tests point it at the server
     * they start.
     */
    public static String sBaseUrl;

    /**
     * onSuccess runs only for code 0, and onError never sees CODE_REPEAT_LOGIN; both run on the
     * main thread.
     */
    public abstract static class RequestCallback {
        public abstract void onSuccess(JSONObject data);

        /**
         * @return true when the error was handled; false shows the default tip
         */
        public boolean onError(int code) {
            return false;
        }
    }

    public static void post(final Activity activity, final String path, final JSONObject body,
                            final RequestCallback callback) {
        final String url = (sBaseUrl != null ? sBaseUrl : activity.getString(R.string.server_base_url)) + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result;
                try {
                    // Any exception becomes a null result, including an HTTP error status, since
                    // HttpURLConnection.getInputStream throws for status 400 and above, and a body
                    // that is not JSON.
                    result = request(url, body);
                } catch (Exception e) {
                    Logger.e(TAG, path + ": " + e);
                    result = null;
                }
                final JSONObject data = result;
                // Callbacks and tips touch views, so they are posted back to the activity's main
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result, or a reply with no "code" field, counts as CODE_NETWORK.
                        int code = data == null ? CODE_NETWORK : data.optInt("code", CODE_NETWORK);
                        if (code == 0) {
                            callback.onSuccess(data);
                        } else if (code == CODE_REPEAT_LOGIN) {
                            // A token replaced by another sign-in skips the callback entirely and
                            // goes straight to logout.
                            BaseApp.getInstance().logout(activity, true);
                        } else if (!callback.onError(code)) {
                            TipHelper.showTip(activity, code == CODE_NETWORK
                                    ? R.string.error_network : R.string.error_request);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds a request body from key, value pairs.
     */
    public static JSONObject params(String... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // The JSONException is rethrown unchecked, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /**
     * Blocks for up to 10 s to connect and 10 s per read, so it must run off the main thread, as
     * post does. It returns the whole reply body, decoded as UTF-8 and parsed as one JSON object.
     */
    private static JSONObject request(String url, JSONObject body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            // Closing the stream completes the request body before the response is read.
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop; the full body is held in
            // memory.
            while ((n = in.read(bytes)) > 0) {
                buffer.write(bytes, 0, n);
            }
            in.close();
            return new JSONObject(buffer.toString("UTF-8"));
        } finally {
            // disconnect runs even when writing, reading or parsing throws.
            conn.disconnect();
        }
    }
}
