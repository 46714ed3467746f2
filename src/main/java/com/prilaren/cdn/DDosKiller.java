/*
 * Tracks failed CDN downloads reported from any thread and, when enough of them arrive within one
 * timer window, moves the app to another CDN. Callers push reports through reportError into a
 * bounded queue, and a single background thread drains it into requestError. requestError drops
 * non-CDN URLs, offline periods, 404s, 2xx and negative codes, and counts the rest. A main-thread
 * CountDownTimer zeroes that count every 30 seconds, so only 10 counted failures inside one window
 * cause a switch. Switching tries the local CDNs from an asset JSON, then a backup list fetched
 * online, then one User-Agent change, and finally shows a failure dialog and marks the worker loop
 * to stop.
 */
package com.prilaren.cdn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.analytics.AnalyticsTracker;

import com.garviria.animatedstory.billing.NetworkClient;
import com.prilaren.feedback.http.ErrorType;
import com.prilaren.utils.AppHolder;
import com.prilaren.utils.EncryptShaderUtil;
import com.prilaren.utils.JsonUtil;
import com.prilaren.utils.RegionUtil;

import java.io.IOException;
import java.net.HttpRetryException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Package-private, so it is built and driven only from within this package.
 */
class DDosKiller {

    private static final String TAG = DDosKiller.class.getName();

    /**
     * Appended after a 32-character hex UUID to form each generated User-Agent.
     */
    public static final String USER_AGENT_SUFFIX = " Xiaochaihu/1.0.20201228";

    /**
     * Appended to CdnResManager's gzy name and then to each local CDN's dispatch URL to locate the
     * backup CDN list.
     */
    private static final String BACK_UP_CONFIG_NAME = "/gzy/do.json";

    private String userAgent;
    /**
     * Holds every CDN already switched to, local and online alike; lookups use contains, so
     * matching depends on how CdnUrl defines equality. The list is cleared once, on the User-Agent
     * change, so each CDN gets one more try after that.
     */
    private List<CdnUrl> usedCdnUrls = new ArrayList<>();
    /**
     * Set by the fetch callbacks so that only the first non-empty backup response is parsed.
     */
    private volatile boolean isBackUpConfigDownloadSuccess = false;
    private List<CdnUrl> onlineCdnUrls; // 从线上获取的备用cdn
    private List<CdnUrl> cdnUrls; // 从本地json读取
    private boolean isReloadUserAgent = false; // 是否已重置UserAgent
    private boolean isAllServiceFailed = false; // 是否全部服务器均失败
    private boolean isDownloadedBackUpConfig = false; // 是否下载过备用配置
    private static boolean SHOULD_CHANGE_OK_AGENT = false; // 更换User-Agent时是否去掉 okhttp 后缀

    private CountDownTimer countDownTimer;

    private final Object failureCountLock = new Object();
    private final Object backUpFailedCountLock = new Object();
    private final Object queueLock = new Object();

    private static final int FAILURE_COUNT_THRESHOLD = 10;
    private static final int FAILURE_NOT_FOUND_CODE = 404;
    //计时器时间间隔,30s
    private static final int FAILURE_TIME_UNIT = 30 * 1000;
    private Handler handler;

    private volatile boolean isExit;

    /**
     * Written under failureCountLock by the worker thread and by the timer tick on the main
     * thread.
     */
    private volatile int currentCdnFailureCount = 0;

    /**
     * Capacity 30; reportError uses offer, so reports beyond that are dropped rather than blocking
     * the reporting thread.
     */
    private LinkedBlockingQueue<ReportException> exceptionsQueue;
    private Thread handleThread;

    /**
     * Both methods are invoked from the queue worker thread inside requestError, not from the main
     * thread.
     */
    interface DDosKillerCallback {
        void onSwitchCdn(CdnUrl cdnUrl);

        void onPopServiceFailedDialog();
    }

    // 记录备用配置下载失败的次数，不小于本地cdn个数时确认无可用cdn
    private volatile int backUpConfigDownloadFailedCount = 0;

    private DDosKillerCallback ddosKillerCallback;
    /**
     * Only read and incremented for debug logging.
     */
    private int requestCount = 0;

    /**
     * The queue must exist before startHandlerRequestError, because the new thread takes from it
     * right away. The callback is not set yet, so a switch that happens before
     * setDdosKillerCallback still marks the CDN as used but notifies no one.
     */
    DDosKiller() {
        getLocalCdnUrls();
        reloadUserAgent();
        initCountDownTime();
        exceptionsQueue = new LinkedBlockingQueue<>(30);
        startHandlerRequestError();
    }

    /**
     * 取消已初始化的计时器
     */
    private void cancelTimer() {
        // Created lazily and shared with initCountDownTime, so every timer cancel and create runs
        // in order on the main thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        });
    }


    /**
     * Starts one fetch per local CDN, all at once, for the same backup file. Each failed fetch
     * increments backUpConfigDownloadFailedCount, and requestError counts this round as failed
     * only when that number reaches the number of local CDNs. For example, with 3 local CDNs, 3
     * errors give 3 >= 3. The flag is set before any fetch starts, so this round runs only once
     * per instance.
     */
    private void downloadBackUpCdnConfigs() {
        AnalyticsTracker.logEvent("DownloadError_jsonorigin");
        isDownloadedBackUpConfig = true;
        List<CdnUrl> localCdnUrls = getLocalCdnUrls();
        for (CdnUrl localCdnUrl : localCdnUrls) {
            if (localCdnUrl != null) {
                // 下载最新的备用配置
                String configName = CdnResManager.getInstance().getGzyName() + BACK_UP_CONFIG_NAME;
                // The current-time query value makes each request URL distinct from earlier ones.
                String configUrl = localCdnUrl.dispatchUrl + configName + "?v=" + System.currentTimeMillis();
                NetworkClient.getInstance().fetch(configUrl, new NetworkClient.StringCallback() {
                    @Override
                    public void onError(ErrorType requestError, String s) {
                        synchronized (backUpFailedCountLock) {
                            backUpConfigDownloadFailedCount++;
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        // Once the flag is set, later successful responses from the other CDNs are
                        // ignored.
                        if (!TextUtils.isEmpty(s) && !isBackUpConfigDownloadSuccess) {
                            // 下载成功
                            onlineCdnUrls = JsonUtil.fromJsonWithParams(s, ArrayList.class, CdnUrl.class);
                            isBackUpConfigDownloadSuccess = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * Maps socket, timeout, service, retry and protocol failures to the codes 10001 to 10005,
     * which lie outside the HTTP range. Each of these passes the filter in requestError and is
     * counted. Any other IOException gives -1, which requestError discards.
     */
    private int getErrorCodeFromException(IOException t) {
        int statusCode = -1;
        if (t instanceof SocketException) {
            statusCode = 10001;
        } else if (t instanceof SocketTimeoutException) {
            statusCode = 10002;
        } else if (t instanceof UnknownServiceException) {
            statusCode = 10003;
        } else if (t instanceof HttpRetryException) {
            statusCode = 10004;
        } else if (t instanceof ProtocolException) {
            statusCode = 10005;
        }
        return statusCode;
    }

    /**
     * Parses the asset JSON on first use, and again whenever the list is empty. In debug mode the
     * test asset is used instead.
     */
    private List<CdnUrl> getLocalCdnUrls() {
        if (cdnUrls == null || cdnUrls.isEmpty()) {
            String json = EncryptShaderUtil.instance.getShaderStringFromAsset("ad.json");
            if (CdnResManager.DEBUG_DDOS) {
                json = EncryptShaderUtil.instance.getShaderStringFromAsset("ad_test.json");
            }
            cdnUrls = JsonUtil.fromJsonWithParams(json, ArrayList.class, CdnUrl.class);
        }
        // Guarantees a non-null list, so callers can iterate and call size() without a check.
        if (cdnUrls == null) cdnUrls = new ArrayList<>();
        return cdnUrls;
    }

    /**
     * 计时器每隔FAILURE_TIME_UNIT重置一次错误数，与上面的cancelTimer共用一个handler，
     * 在主线程中运行
     */
    private void initCountDownTime() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stops an old timer right here on the main thread before the
                // new one is assigned.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // A duration of Long.MAX_VALUE means onFinish is effectively never reached and the
                // timer simply ticks every FAILURE_TIME_UNIT.
                countDownTimer = new CountDownTimer(Long.MAX_VALUE, FAILURE_TIME_UNIT) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        synchronized (failureCountLock) {
                            currentCdnFailureCount = 0;
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                };
                countDownTimer.start();
            }
        });
    }

    /**
     * When there is no active connection, requestError ignores the failure, so being offline does
     * not use up CDNs.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) AppHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();

    }

    /**
     * The worker thread checks isExit only after take() returns, so it stops when it next wakes.
     * Clearing the queue discards any reports still waiting.
     */
    private void release() {
        isExit = true;
        exceptionsQueue.clear();
        if (CdnResManager.DEBUG_DDOS) {
            Log.d(TAG, "release...,size:" + exceptionsQueue.size());
        }
    }

    /**
     * 换一个User-Agent
     */
    private void reloadUserAgent() {
        // For example, the UUID's 36 characters lose their 4 dashes, leaving 32 hex characters,
        // and then the suffix is added.
        String newUserAgent = UUID.randomUUID().toString().replace("-", "") + USER_AGENT_SUFFIX;
        if (CdnResManager.DEBUG_DDOS) {
            newUserAgent += " okhttp";
        }
        this.userAgent = newUserAgent;
    }

    /**
     * Works in two stages. The first call resets the count, picks a new User-Agent and empties
     * usedCdnUrls, so the local and online lists can be walked again. Any later call treats
     * everything as failed: it stops the timer, blocks further handling through
     * isAllServiceFailed, shows the dialog and releases the queue.
     */
    private void reloadUserAgentAndPopAllFailedTip() {
        if (!isReloadUserAgent) {
            // 换一个User-Agent
            synchronized (failureCountLock) {
                currentCdnFailureCount = 0;
            }
            reloadUserAgent();
            if (SHOULD_CHANGE_OK_AGENT) {
                userAgent = userAgent.replace(" okhttp", "");
            }
            usedCdnUrls.clear();
            isReloadUserAgent = true;
            if (CdnResManager.DEBUG_DDOS) {
                Log.d(TAG, "切换User-Agent:" + userAgent);
            }
        } else {
            AnalyticsTracker.logEvent("DownloadError_popup");
            // 换过User-Agent后仍全部失败，提示网络不好
            cancelTimer();
            isAllServiceFailed = true;
            if (ddosKillerCallback != null) {
                ddosKillerCallback.onPopServiceFailedDialog();
            }
            release();
        }
    }

    /**
     * Runs only on the worker thread, so usedCdnUrls and the switch state are changed from that
     * one thread.
     */
    private void requestError(@Nullable IOException t, int statusCode, String url) {
        // An empty or null URL skips this filter and is handled as a CDN failure.
        if(!TextUtils.isEmpty(url)
                && !url.contains(CdnResManager.getInstance().getSelfDispatchBaseUrl())
                && !url.contains(CdnResManager.getInstance().getSelfResourceBaseUrl())
                && !url.contains(CdnResManager.getInstance().getOtherDispatchBaseUrl())
                && !url.contains(CdnResManager.getInstance().getOtherResourceBaseUrl())
        ){
            // 不是CDN下载类错误，直接return
            return;
        }

        // A positive response code takes precedence over the exception.
        if (t != null && statusCode <= 0) {
            // 请求错误，从IOException中获取statusCode
            statusCode = getErrorCodeFromException(t);
        }

        // For example, a 503 while online is counted, a 404 is dropped, and a
        // SocketTimeoutException with code 0 becomes 10002 and is counted.
        if (!isNetworkConnected() || statusCode == FAILURE_NOT_FOUND_CODE || statusCode < 0 || (statusCode >= 200 && statusCode < 300) || isAllServiceFailed) {
            // 网络断开连接 或者错误码为无效资源不做处理
            return;
        }

        if (CdnResManager.DEBUG_DDOS) {
            Log.e(TAG, "count:" + (requestCount++) + "--errorCode:" + statusCode);
        }

        synchronized (failureCountLock) {
            currentCdnFailureCount++;
        }
        // The tenth counted failure in one window reaches the threshold. Until a switch resets the
        // count, every later failure re-enters this block.
        if (currentCdnFailureCount >= FAILURE_COUNT_THRESHOLD) {
            boolean isCdnSwitchSuccess = switchLocalCdn();
            if (!isCdnSwitchSuccess) {
                // 本地cdn均已用过，尝试线上备用cdn
                if (onlineCdnUrls == null || onlineCdnUrls.isEmpty()) {
                    // 还没有线上备用cdn配置
                    if (!isDownloadedBackUpConfig) {
                        // While these fetches are pending, further failures neither switch nor
                        // reload the User-Agent, because the online list is still empty and the
                        // failed count is still too low.
                        downloadBackUpCdnConfigs();
                    } else {
                        // 备用配置全部下载失败，则换User-Agent或弹窗
                        if (backUpConfigDownloadFailedCount >= cdnUrls.size()) {
                            // 所有cdn都失败了，触发切换User-Agent逻辑,当且仅当换过User-Agent后全部cdn仍然都失败，我们才在弹窗上提示用户网络不好
                            reloadUserAgentAndPopAllFailedTip();
                        }
                    }
                } else {
                    // 切换到线上的备用cdn,如果所有备用cdn都失败了，需要切换User-Agent,如更换后仍然失败，弹窗提示用户网络错误
                    boolean isSwitchSuccess = switchBackUpCdn();
                    // Reached only when every online CDN is already in usedCdnUrls.
                    if (!isSwitchSuccess) {
                        // 所有备用cdn都失败了，触发切换User-Agent逻辑,当且仅当换过User-Agent后全部cdn仍然都失败，我们才在弹窗上提示用户网络不好
                        reloadUserAgentAndPopAllFailedTip();
                    } else {
                        // 切换到线上的备用cdn成功, 重新初始化计时器,并准备接受下一次的错误
                        initCountDownTime();
                    }
                }
            } else {
                // 成功切换本地的cdn,初始化计时器，等待重新计时接受下一轮的错误收集
                initCountDownTime();
            }
        }
    }

    /**
     * The null check keeps this to a single worker thread per instance.
     */
    private void startHandlerRequestError() {
        if (handleThread != null) return;
        handleThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isExit) {
                    ReportException report = null;
                    try {
                        // queueLock makes take() and the clear() done during a switch exclusive of
                        // each other. A switch only happens on this same thread, so the lock never
                        // waits on itself.
                        synchronized (queueLock) {
                            report = exceptionsQueue.take();
                        }
                    } catch (InterruptedException ex) {
                        // After an interrupt, report stays null and the loop goes round again
                        // unless isExit is set.
                        ex.printStackTrace();
                    }
                    // Re-checked after waking, so a report taken after release is not handled.
                    if (isExit) {
                        return;
                    }
                    if (report != null) {
                        requestError(report.ioException, report.responseCode, report.url);
                    }
                }
            }
        });
        handleThread.start();
    }

    /**
     * Picks the first online CDN not yet used. It resets the count and empties the queue so that
     * errors from the previous CDN do not count against the new one, then notifies the callback.
     */
    private boolean switchBackUpCdn() {
        if (onlineCdnUrls != null && !onlineCdnUrls.isEmpty()) {
            for (CdnUrl cdnUrl : onlineCdnUrls) {
                if (!usedCdnUrls.contains(cdnUrl)) {
                    usedCdnUrls.add(cdnUrl);
                    if (CdnResManager.DEBUG_DDOS) {
                        Log.d(TAG, "切换本地线上备份CDN：" + cdnUrl.resUrl);
                    }

                    synchronized (failureCountLock) {
                        currentCdnFailureCount = 0;
                    }
                    synchronized (queueLock) {
                        exceptionsQueue.clear();
                    }
                    if (CdnResManager.DEBUG_DDOS) {
                        Log.d(TAG, "清除队列：" + exceptionsQueue.size());
                    }

                    if (ddosKillerCallback != null) {
                        ddosKillerCallback.onSwitchCdn(cdnUrl);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Follows the same steps as switchBackUpCdn, but walks the asset list in order and logs an
     * analytics event named after each CDN.
     */
    private boolean switchLocalCdn() {
        if (getLocalCdnUrls() == null) return false;
        for (CdnUrl cdnUrl : getLocalCdnUrls()) {
            if (!usedCdnUrls.contains(cdnUrl)) {
                usedCdnUrls.add(cdnUrl);
                AnalyticsTracker.logEvent("DownloadError_transCDN_"+cdnUrl.cdnName);
                if (CdnResManager.DEBUG_DDOS) {
                    Log.d(TAG, "切换本地CDN：" + cdnUrl.resUrl);
                }

                synchronized (failureCountLock) {
                    currentCdnFailureCount = 0;
                }
                synchronized (queueLock) {
                    exceptionsQueue.clear();
                }
                if (CdnResManager.DEBUG_DDOS) {
                    Log.d(TAG, "清除队列：" + exceptionsQueue.size());
                }

                if (ddosKillerCallback != null) {
                    ddosKillerCallback.onSwitchCdn(cdnUrl);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * An empty name means "gzy". When no local entry matches, it falls back to ALIYUN for mainland
     * China or a China timezone, and to AWS otherwise.
     */
    CdnUrl getCdnUrlByName(String cdnName) {
        cdnName = TextUtils.isEmpty(cdnName) ? "gzy" : cdnName;
        for (CdnUrl localCdnUrl : getLocalCdnUrls()) {
            if (cdnName.equals(localCdnUrl.cdnName)) {
                return localCdnUrl;
            }
        }
        return RegionUtil.isChinaMainland() || RegionUtil.isChinaTimezone() ? CdnUrl.ALIYUN : CdnUrl.AWS;
    }

    /**
     * Generates a User-Agent lazily if none has been set yet.
     */
    String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            reloadUserAgent();
        }
        return userAgent;
    }

    /**
     * Only enqueues the report; all filtering and counting happen later on the worker thread.
     */
    void reportError(@Nullable IOException e, int responseCode, String url) {
        try {
            ReportException report = new ReportException(e, responseCode, url);
            exceptionsQueue.offer(report);
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
    }

    void setDdosKillerCallback(DDosKillerCallback ddosKillerCallback) {
        this.ddosKillerCallback = ddosKillerCallback;
    }

    public boolean isExit() {
        return isExit;
    }

}
