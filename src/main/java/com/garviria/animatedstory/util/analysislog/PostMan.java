/*
 * Sends HTTP requests through one shared OkHttpClient with 120-second connect, read and write
 * timeouts, all enqueued asynchronously so results arrive only through the caller's OkHttp
 * Callback. GET requests get their parameters appended to the URL as an encoded query string. POST
 * requests send one multipart form field named "data" with two fixed headers. postBug turns an
 * object into JSON and posts it to a fixed bug-report base URL joined with a caller-given suffix.
 */
package com.garviria.animatedstory.util.analysislog;

import android.text.TextUtils;

import com.prilaren.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PostMan {

    private OkHttpClient client;

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, and
     * class initialisation is thread-safe, so one client is shared.
     */
    private static class PostManHolder {
        public static PostMan instance = new PostMan();
    }

    public static PostMan getInstance() {
        return PostManHolder.instance;
    }

    private PostMan() {
        client = new OkHttpClient().newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS).build();
    }

    public void asynGet(String url, Map<String, String> paramsMap, Callback callback) {

        String basicUrl = url;
        if (url.indexOf("?") < 0) {
            basicUrl = url + "?";
        }
        StringBuilder baseSb = new StringBuilder(basicUrl);
        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                try {
                    baseSb.append("&");
                    baseSb.append(key);
                    baseSb.append("=");
                    baseSb.append(URLEncoder.encode(paramsMap.get(key), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // If encoding throws, the "&key=" already appended stays in the URL with no
                    // value.
                    e.printStackTrace();
                }

            }
        }

        Request request = new Request.Builder().url(baseSb.toString()).build();
        client.newCall(request).enqueue(callback);
    }

    public void asynPostEncrypt(String url, String data, Callback callback) {
        //创建请求体
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", data)
                .build();
        //发起请求
        Request request = new Request.Builder()
                .url(url)
                .header("X-App-Edition", "77")
                .header("X-OS", "a")
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }

    private static final String GZY_BUG_REPORT = "https://apptrace.example/bugtrace/";

    /**
     * bug上报
     */
    public void postBug(String postUrlSuffix, Object object, Callback callback) {
        String contentUTF8InputStream = JsonUtil.toJson(object);
        // Nothing is sent when the JSON is null or empty, and the callback is then never invoked.
        if (!TextUtils.isEmpty(contentUTF8InputStream)) {
            asynPostEncrypt(GZY_BUG_REPORT + postUrlSuffix, contentUTF8InputStream, callback);
        }
    }


}
