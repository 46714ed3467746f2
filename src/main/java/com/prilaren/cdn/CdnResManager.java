/*
 * Holds the process-wide choice of CDN host pair and the per-path version tables for two resource
 * namespaces, "self" and "other", and turns relative paths into full URLs. init picks the hosts in
 * this order: the region mirror, then hosts saved in SharedPreferences from an earlier run, then a
 * CDN remembered by name. It then loads the cached version JSON from app files and fetches a fresh
 * v.json for each namespace. A fresh self config also triggers a fetch of a host-override JSON,
 * whose hosts are saved for the next init. Every host change, including a switch requested by
 * DDosKiller's callback, goes through setCdnUrl, which recomputes all four base URLs.
 */
package com.prilaren.cdn;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.garviria.animatedstory.billing.NetworkClient;
import com.prilaren.feedback.http.ErrorType;
import com.prilaren.utils.AppHolder;
import com.prilaren.utils.FileUtil;
import com.prilaren.utils.RegionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CdnResManager {
    private final String TAG = CdnResManager.class.getName();

    /**
     * When true, the region check in init is skipped so isChina stays false, and
     * updateOnlineCdnUrl fetches "cdn2_test.json" instead of the normal host-override file.
     */
    public static boolean DEBUG_DDOS;
    private static final String LAST_CONFIG_JSON_NAME = "gzy/v.json";
    private static final String LAST_ONLINE_CDN_URL_CONFIG_JSON_NAME = "gzy/cdn2.json";
    private static final String LOCAL_OTHER_VERSION_FILE_NAME = "saved_other_v.json";
    private static final String LOCAL_SELF_VERSION_FILE_NAME = "saved_self_v.json";
    private static final String ONLINE_CDN_DISPATCH_URL_KEY = "online_dispatch_url";
    private static final String ONLINE_CDN_SRC_URL_KEY = "online_src_url";
    private static final String SP_FILE_NAME = "cdn_sp_file";
    private static final String URL_FORMAT = "https://%s/";
    private static CdnResManager instance;
    /**
     * When set, getDomain ignores cdnUrl, so every base URL is built from the fixed mirror
     * constant.
     */
    private boolean isChina;
    private String selfDispatchBaseUrl, otherDispatchBaseUrl;
    private String selfResourceBaseUrl, otherResourceBaseUrl;
    private String gzyName, otherGzyName;

    private VersionConfig selfVersionConfig = null;
    private VersionConfig otherVersionConfig = null;
    /**
     * This is the current host pair. The base URL fields only reflect it after setCdnUrl has run.
     */
    private CdnUrl cdnUrl = CdnUrl.AWS;
    private DDosKiller dDosKiller;
    private OnServiceFailedListener serviceFailedListener;

    private CdnResManager() {
    }

    /**
     * Creates the single instance lazily on first use, with a lock around construction.
     */
    public static CdnResManager getInstance() {
        if (instance == null) {
            synchronized (CdnResManager.class) {
                if (instance == null) {
                    instance = new CdnResManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passes a null local listener, so the cached version files are read synchronously on the
     * calling thread.
     */
    public void init(String gzyName, String otherGzyName, String cdnName, OnCdnOnlineVersionConfigLoadCompleteListener onlineListener) {
        init(gzyName, otherGzyName, cdnName, null, onlineListener);
    }

    /**
     * @param cdnName             用户上一次记录的cdnname, 第一次为null
     * @param localListener       加载本地缓存v.json完成的回调
     * @param onlineListener      下载线上v.json完成的回调
     */
    public void init(String gzyName, String otherGzyName, String cdnName, @Nullable OnCdnLocalVersionConfigLoadCompleteListener localListener, @Nullable OnCdnOnlineVersionConfigLoadCompleteListener onlineListener) {
        // The DDosKiller is created before the empty-name check below, so
        // reportNetWorkRequestFailed and getUserAgent work even when init returns early.
        dDosKiller = new DDosKiller();

        // A CDN switch chosen by DDosKiller goes through setCdnUrl so that the base URLs are
        // rebuilt, and the dialog request goes to the listener only if one is registered.
        dDosKiller.setDdosKillerCallback(new DDosKiller.DDosKillerCallback() {
            @Override
            public void onPopServiceFailedDialog() {
                if (serviceFailedListener != null) {
                    serviceFailedListener.onPopServiceFailedDialog();
                }
            }

            @Override
            public void onSwitchCdn(CdnUrl cdnUrl) {
                setCdnUrl(cdnUrl);
            }
        });

        //1. 加载本地配置
        if (TextUtils.isEmpty(gzyName) && TextUtils.isEmpty(otherGzyName)) {
            // With no names there is nothing to resolve, so no region, base URLs or version
            // configs are set.
            return;
        }

        // The region is decided before setCdnUrl runs, because getDomain reads isChina when
        // building the base URLs.
        isChina = !DEBUG_DDOS && (RegionUtil.isChinaRegion() || RegionUtil.isChinaLanguage());
        this.otherGzyName = formatGzyName(otherGzyName);
        this.gzyName = formatGzyName(gzyName);
        // If online hosts were saved earlier, they take priority over cdnName. Both URLs must be
        // present for them to be used.
        String onlineCdnDispatchUrl = getStringFromSP(ONLINE_CDN_DISPATCH_URL_KEY);
        String onlineCdnSrcUrl = getStringFromSP(ONLINE_CDN_SRC_URL_KEY);
        // If the name is unknown to DDosKiller, setCdnUrl is not called here.
        if (TextUtils.isEmpty(onlineCdnDispatchUrl) || TextUtils.isEmpty(onlineCdnSrcUrl)) {
            CdnUrl cacheCdnUrl = dDosKiller.getCdnUrlByName(cdnName);
            if (cacheCdnUrl != null) {
                setCdnUrl(cacheCdnUrl);
            }
        } else {
            //使用线上的cdn域名
            setUsedCdnOnlineUrl(onlineCdnDispatchUrl, onlineCdnSrcUrl);
        }

        // Local loading always finishes or starts before the downloads below, so a fresh download
        // normally overwrites the cached config rather than the reverse.
        if (localListener != null) {
            asynchronousLoadLocalVersionConfig(localListener);
        } else {
            loadVersionConfigBlocked();
        }

        //2. 下载线上配置
        if (!TextUtils.isEmpty(this.gzyName)) {
            // Each download is started only for a namespace that has a name, and the same online
            // listener receives each result separately.
            downloadVersionConfig(true, onlineListener);
        }
        if (!TextUtils.isEmpty(this.otherGzyName)) {
            downloadVersionConfig(false, onlineListener);
        }
    }

    public void setChina(boolean beChina) {
    }

    public void setServiceFailedListener(OnServiceFailedListener l) {
        serviceFailedListener = l;
    }

    /**
     * Every URL builder goes through this method, so the region override applies everywhere.
     */
    private CdnUrl getDomain() {
        return isChina ? CdnUrl.ALIYUN : cdnUrl;
    }

    String getSelfDispatchBaseUrl() {
        return selfDispatchBaseUrl;
    }

    String getOtherDispatchBaseUrl() {
        return otherDispatchBaseUrl;
    }

    String getSelfResourceBaseUrl() {
        return selfResourceBaseUrl;
    }

    String getOtherResourceBaseUrl() {
        return otherResourceBaseUrl;
    }

    public String getGzyName() {
        return gzyName;
    }

    public String getOtherGzyName() {
        return otherGzyName;
    }

    /**
     * 下载线上版本配置文件, 成功后保存到本地
     */
    public void downloadVersionConfig(boolean isSelf, @Nullable final OnCdnOnlineVersionConfigLoadCompleteListener onlineVersionConfigLoadCompleteListener) {
        // Uses the base URL set by setCdnUrl, so the hosts must already be resolved by init.
        String url = (isSelf ? selfResourceBaseUrl : otherResourceBaseUrl) + LAST_CONFIG_JSON_NAME;
        // 版本参数按时间分段, 有回调时分段更细
        long ver = System.currentTimeMillis();
        // The cache-busting value changes every 100 seconds when a listener waits for the result,
        // and every 1000 seconds otherwise. For example, 1700000123456 ms gives 17000001 and
        // 1700000 respectively.
        long ver2 = ver / 1000000L;
        if (onlineVersionConfigLoadCompleteListener != null) {
            ver = ver / 100000L;
        } else {
            ver = ver2;
        }
        url = String.format("%s?v=%s", url, ver + "");

        NetworkClient.getInstance().fetch(url, new NetworkClient.StringCallback() {
            @Override
            public void onSuccess(String json) {
                //解析
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null) {
                        //下载成功
                        saveStringToPrivate(json, isSelf ? LOCAL_SELF_VERSION_FILE_NAME : LOCAL_OTHER_VERSION_FILE_NAME);
                        // The raw text is saved before parsing into VersionConfig, so the next
                        // init's local load sees the same content.
                        VersionConfig versionConfig = new VersionConfig(jsonObject);
                        if (isSelf) {
                            selfVersionConfig = versionConfig;
                            // The host-override fetch runs only after a self config arrives,
                            // because its URL takes its version parameter from selfVersionConfig.
                            updateOnlineCdnUrl();
                        } else {
                            otherVersionConfig = versionConfig;
                        }
                        if (onlineVersionConfigLoadCompleteListener != null) {
                            onlineVersionConfigLoadCompleteListener.onComplete(true, versionConfig);
                        }
                        return;
                    }
                }
                //失败
                if (onlineVersionConfigLoadCompleteListener != null) {
                    onlineVersionConfigLoadCompleteListener.onComplete(false, null);
                }
            }

            @Override
            public void onError(ErrorType error, String response) {
                //下载失败
                if (onlineVersionConfigLoadCompleteListener != null) {
                    onlineVersionConfigLoadCompleteListener.onComplete(false, null);
                }
            }
        });
    }

    /**
     * Errors are dropped before init, when dDosKiller is null, and also once dDosKiller reports
     * isExit.
     */
    public void reportNetWorkRequestFailed(@Nullable IOException e, int code, String msg) {
        if (dDosKiller != null && dDosKiller.isExit()) {
            return;
        }
        if (dDosKiller != null) {
            if (dDosKiller.isExit()) return;
            dDosKiller.reportError(e, code, msg);
        }
    }

    /**
     * 返回访问cdn的tag name,请参见 {@link CdnUrl#AWS_NAME CdnUrl#ALIYU_NAME}
     */
    String getCDNName() {
        // Returns the active pair's name, which is the mirror's name whenever isChina is set.
        return getDomain().cdnName;
    }

    /**
     * 获取最新的资源下载路径, 会拼接下载域名前缀以及版本号
     *
     * @return eg: <pre>{@code https://xxxx.c/td/abc/23da565a65a65a65a65a?v=20295862}</pre>
     */
    public String getResLatestUrlByRelativeUrl(boolean isSelf, String urlPath) {
        // urlPath must be non-null. Only surrounding spaces are trimmed, and the trimmed path is
        // also the lookup key.
        urlPath = urlPath.trim();
        if (TextUtils.isEmpty(urlPath)) {
            return null;
        }

        String url = (isSelf ? selfResourceBaseUrl : otherResourceBaseUrl) + urlPath;
        VersionConfig versionConfig = isSelf ? selfVersionConfig : otherVersionConfig;
        // The version parameter is added only when the config has an entry for the exact relative
        // path. For example, "a/b.png" with value "3" gives base + "a/b.png?v=3".
        if (versionConfig != null && versionConfig.isConfigContainTheKey(urlPath)) {
            return String.format("%s?v=%s", url, versionConfig.getValueByKey(urlPath));
        }
        return url;
    }

    /**
     * 获取资源的最新版本号, 没有时返回空串
     */
    public String getResLatestVersionParamByRelativeUrl(boolean isSelf, String urlPath) {
        // Reads the same version table as getResLatestUrlByRelativeUrl, without building a URL.
        urlPath = urlPath.trim();
        if (TextUtils.isEmpty(urlPath)) {
            return "";
        }

        VersionConfig versionConfig = isSelf ? selfVersionConfig : otherVersionConfig;
        String versionValue = "";
        if (versionConfig != null && versionConfig.isConfigContainTheKey(urlPath)) {
            versionValue = versionConfig.getValueByKey(urlPath);
        }
        return versionValue;
    }

    /**
     * 加载本地存储的版本信息
     */
    private void asynchronousLoadLocalVersionConfig(OnCdnLocalVersionConfigLoadCompleteListener loadCompleteListener) {
        // The configs are assigned on the worker thread, so callers should read them only after
        // the listener fires.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(gzyName)) {
                    selfVersionConfig = loadLocalVersionConfig(LOCAL_SELF_VERSION_FILE_NAME);
                }
                if (!TextUtils.isEmpty(otherGzyName)) {
                    otherVersionConfig = loadLocalVersionConfig(LOCAL_OTHER_VERSION_FILE_NAME);
                }
                if (loadCompleteListener != null) {
                    // The listener is always called with true and a null config, whether or not
                    // any file existed.
                    loadCompleteListener.onLocalVersionConfigLoadComplete(true, null);
                }
            }
        }).start();
    }

    /**
     * Blocking counterpart of the asynchronous loader. It reads the same files and fills the same
     * fields on the caller's thread.
     */
    private void loadVersionConfigBlocked() {
        if (!TextUtils.isEmpty(gzyName)) {
            selfVersionConfig = loadLocalVersionConfig(LOCAL_SELF_VERSION_FILE_NAME);
        }
        if (!TextUtils.isEmpty(otherGzyName)) {
            otherVersionConfig = loadLocalVersionConfig(LOCAL_OTHER_VERSION_FILE_NAME);
        }
    }

    /**
     * 读取版本号存储文件
     */
    private VersionConfig loadLocalVersionConfig(String fileName) {
        // Returns null when the file is missing, cannot be read, is empty, or does not parse as
        // JSON.
        String filePath = AppHolder.app.getFilesDir().getAbsolutePath() + "/" + fileName;
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        String json = null;
        try {
            fis = new FileInputStream(file);

            // The whole file is read with a single read call sized by available().
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);

            json = new String(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                return new VersionConfig(jsonObject);
            }
        }
        return null;
    }

    /**
     * Keeps the part before the first dot, e.g. "abc.def" becomes "abc". A null name stays null.
     */
    private String formatGzyName(String name) {
        return name == null ? null : name.split("\\.")[0];
    }

    private void updateOnlineCdnUrl() {
        // The override file name is relative to the self resource base URL, so it is fetched from
        // the current hosts.
        String cdnUrlJsonName = DEBUG_DDOS ? "cdn2_test.json" : LAST_ONLINE_CDN_URL_CONFIG_JSON_NAME;
        updateOnlineCdnConfig(cdnUrlJsonName, new DownloadCdnConfigSuccessCallback() {
            @Override
            public void cdnConfigDownloadSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Whenever the override is missing keys, has empty values, or does not parse,
                    // the current cdnUrl is reapplied so that the base URLs stay consistent.
                    if (!jsonObject.has("dispatch") || !jsonObject.has("src")) {
                        setCdnUrl(cdnUrl);
                        return;
                    }
                    String onlineDispatch = jsonObject.getString("dispatch");
                    String onlineSrc = jsonObject.getString("src");
                    if (TextUtils.isEmpty(onlineDispatch) || TextUtils.isEmpty(onlineSrc)) {
                        setCdnUrl(cdnUrl);
                        return;
                    }
                    String onlineDispatchUrl = String.format(URL_FORMAT, onlineDispatch);
                    String onlineSrcUrl = String.format(URL_FORMAT, onlineSrc);
                    setUsedCdnOnlineUrl(onlineDispatchUrl, onlineSrcUrl);
                } catch (JSONException e) {
                    setCdnUrl(cdnUrl);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The URLs are saved to SharedPreferences before switching, so the next init restores them
     * through the same path.
     */
    private void setUsedCdnOnlineUrl(String onlineDispatchUrl, String onlineSrcUrl) {
        if (TextUtils.isEmpty(onlineDispatchUrl) || TextUtils.isEmpty(onlineSrcUrl)) {
            return;
        }
        saveStringToSP(ONLINE_CDN_DISPATCH_URL_KEY, onlineDispatchUrl);
        saveStringToSP(ONLINE_CDN_SRC_URL_KEY, onlineSrcUrl);
        CdnUrl onlineCdn = new CdnUrl(onlineDispatchUrl, onlineSrcUrl, "online_url");
        setCdnUrl(onlineCdn);
    }

    private void updateOnlineCdnConfig(String cdnUrlJsonName, DownloadCdnConfigSuccessCallback callback) {
        // Goes through getResLatestUrlByRelativeUrl, so the request carries the version listed for
        // this file in the self config, if there is one.
        String cdnConfigUrl = getResLatestUrlByRelativeUrl(true, cdnUrlJsonName);

        NetworkClient.getInstance().fetch(cdnConfigUrl, new NetworkClient.StringCallback() {
            @Override
            public void onSuccess(String json) {
                if (callback != null) {
                    callback.cdnConfigDownloadSuccess(json);
                }
            }

            @Override
            public void onError(ErrorType error, String response) {
                // A failed fetch keeps the current hosts and only rebuilds the base URLs.
                setCdnUrl(cdnUrl);
            }
        });
    }

    private interface DownloadCdnConfigSuccessCallback {
        void cdnConfigDownloadSuccess(String cdnUrlJsonText);
    }

    private void setCdnUrl(CdnUrl cdnUrl) {
        this.cdnUrl = cdnUrl;
        otherDispatchBaseUrl = getDomain().dispatchUrl + otherGzyName + "/";
        selfDispatchBaseUrl = getDomain().dispatchUrl + gzyName + "/";

        otherResourceBaseUrl = getDomain().resUrl + otherGzyName + "/";
        selfResourceBaseUrl = getDomain().resUrl + gzyName + "/";
    }

    /**
     * Write and I/O errors are printed and not rethrown, so callers cannot tell whether the save
     * succeeded.
     */
    private void saveStringToPrivate(String content, String fileName) {
        String filePath = AppHolder.app.getFilesDir().getAbsolutePath() + "/" + fileName;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(FileUtil.createFile(filePath));
            fos.write(content.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取实时的更新路径
     */
    public String getImmediateUpdatingUrlByRelativeUrl(boolean isSelf, String url) {
        // url must be non-null. Unlike resource URLs, this uses the dispatch host together with
        // the raw namespace name.
        url = url.trim();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String dispatchUrl = getDomain().dispatchUrl + (isSelf ? gzyName : otherGzyName) + "/" + url;
        // The current millisecond time is the query value, so each call yields a distinct URL that
        // skips any cached copy.
        return String.format("%s%s%s", dispatchUrl, "?v=", System.currentTimeMillis());
    }

    /**
     * Returns null when the key was never saved.
     */
    private String getStringFromSP(String key) {
        SharedPreferences spFile = AppHolder.app.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        if (spFile != null) {
            return spFile.getString(key, null);
        }
        return null;
    }

    private void saveStringToSP(String key, String content) {
        SharedPreferences spFile = AppHolder.app.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        if (spFile != null) {
            spFile.edit().putString(key, content).apply();
        }
    }

    /**
     * Before init has run, a fresh random 32-character hexadecimal token with a fixed suffix is
     * returned on each call.
     */
    public String getUserAgent() {
        if(dDosKiller!=null) return dDosKiller.getUserAgent();
        return UUID.randomUUID().toString().replace("-","") + " Xiaochaihu/1.0.20201228";
    }
}
