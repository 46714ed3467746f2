/*
 * Builds a JSON summary of one CDN HTTP response for reporting. buildCdnAnalyseString reads the
 * cache headers and body length from the okhttp Response, takes the CDN name from CdnResManager,
 * and measures the elapsed time from the caller's callTime. It fills a CdnResponseInfo and
 * serializes it with JsonUtil. The two private formatters turn the raw millisecond and byte counts
 * into short strings.
 */
package com.prilaren.cdn;

import androidx.annotation.NonNull;

import com.prilaren.utils.JsonUtil;

import java.text.SimpleDateFormat;

import okhttp3.Headers;
import okhttp3.Response;

public class CdnAnalyzer {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static String buildCdnAnalyseString(@NonNull Response response, long callTime) {
        if (response == null || response.body() == null) return null;
        Headers headers = response.headers();
        // The first cache-status header is used, and the second is checked only when the first is
        // absent.
        String hit = headers.get("x-cache");
        if (hit == null) {
            hit = headers.get("cf-cache-status");
        }

        long totalBytes = response.body().contentLength();

        CdnResponseInfo responseInfo = new CdnResponseInfo();
        responseInfo.cdn = CdnResManager.getInstance().getCDNName();
        // The match ignores case, so a value such as "TCP_HIT" or "HIT from edge" both count as a
        // hit.
        responseInfo.hit = hit != null && hit.toLowerCase().contains("hit");
        responseInfo.success = response.isSuccessful();
        // callTime must be a System.currentTimeMillis() value taken when the request started, so
        // the difference is wall-clock milliseconds.
        responseInfo.duration = formatDuration(System.currentTimeMillis() - callTime);
        responseInfo.size = formatSize(totalBytes);
        responseInfo.date = dateFormat.format(System.currentTimeMillis());

        return JsonUtil.toJson(responseInfo);
    }

    /**
     * Zero-valued units are left out. For example, 3723456 ms gives 456 ms, 3 s, 2 min and 1 h, so
     * the result is "1h2m3s456ms", and 60000 ms gives "1m".
     */
    private static String formatDuration(long millis) {
        String ret = "";
        int ms = (int) (millis % 1000);
        long rem = millis / 1000;
        int sec = (int) (rem % 60);
        rem = rem / 60;
        int min = (int) (rem % 60);
        rem /= 60;
        int h = (int) rem;
        if (h > 0) ret += h + "h";
        if (min > 0) ret += min + "m";
        if (sec > 0) ret += sec + "s";
        if (ms > 0) ret += ms + "ms";
        return ret;
    }

    /**
     * Uses binary steps of 1024. For example, 500 gives "500B" and 1536 gives "1.50KB".
     */
    private static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format("%.2fKB", bytes / 1024f);
        } else if (bytes < 1024 * 1024 * 1024) {
            return String.format("%.2fMB", bytes / 1024f / 1024f);
        } else {
            return 0 + "";
        }
    }


}
