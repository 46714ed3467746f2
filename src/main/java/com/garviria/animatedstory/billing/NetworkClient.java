/*
 * Wraps one OkHttpClient, built when the class loads, with 120 second connect, read and write
 * timeouts. fetch sends an asynchronous GET that carries CdnResManager's user agent. The result is
 * delivered through StringCallback on OkHttp's worker thread, not the main thread, and failed
 * requests are reported to CdnResManager.
 */
package com.garviria.animatedstory.billing;

import com.prilaren.cdn.CdnResManager;
import com.prilaren.feedback.http.ErrorType;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetworkClient {
    private OkHttpClient client;
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static NetworkClient instance = new NetworkClient();

    private NetworkClient() {
        initClient();
    }
    public static NetworkClient getInstance() {
        return instance;
    }

    private void initClient(){
        if (client == null) {
            client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .build();
        }
    }
    /**
     * 访问网络，获取字符串
     */
    public void fetch(final String url, final StringCallback callback) {
        // An exception while building or enqueuing the request, such as an invalid URL, is only
        // printed; the callback is not called in that case.
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("User-Agent", CdnResManager.getInstance().getUserAgent())
                    .build();
            client.newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Called for connection failures and timeouts; the report gets status
                            // 0 because there is no response.
                            callback.onError(ErrorType.RequestError, "请求失败!!!");
                            CdnResManager.getInstance().reportNetWorkRequestFailed(e, 0, url);
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            String message = "onResponse: " + response.code();
                            // isSuccessful is true for 2xx status codes only.
                            if (response.isSuccessful()) {
                                try {
                                    ResponseBody body = response.body();
                                    if (body != null) {
                                        // Reads the whole body into memory; an IOException while
                                        // reading is reported as ResponseParseError.
                                        String string = body.string();
                                        callback.onSuccess(string);
                                    }
                                } catch (IOException e) {
                                    callback.onError(ErrorType.ResponseParseError, "响应解析失败");
                                }
                            } else {
                                // For a non-2xx status the error text is the status line's
                                // message, and the real status code is reported without an
                                // exception.
                                callback.onError(ErrorType.ResponseError, response.message());
                                CdnResManager.getInstance().reportNetWorkRequestFailed(null, response.code(), url);
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface StringCallback {
        void onSuccess(String data);

        void onError(ErrorType type, String errorMsg);
    }
}
