package com.garviria.animatedstory.download;

import com.garviria.animatedstory.bean.TemplateZipResourceDownloadConfig;
import com.person.hgylib.util.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches DownloadTasks over HTTP into their files (through a ".tmp" file that is renamed when
 * complete) and keeps the state of every URL it was asked for. A template zip is unpacked before
 * its target reports SUCCESS.
 */
public class DownloadHelper {
    private static final DownloadHelper INSTANCE = new DownloadHelper();

    private final OkHttpClient client = new OkHttpClient();
    /**
     * At most three files download at once; further tasks wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * The map is written from pool threads and read by callers, so it must be concurrent. It never
     * forgets a URL.
     */
    private final Map<String, DownloadState> states = new ConcurrentHashMap<>();

    public static DownloadHelper getInstance() {
        return INSTANCE;
    }

    private DownloadHelper() {
    }

    /**
     * FAIL for a URL that was never downloaded here.
     */
    public DownloadState getFileState(String url) {
        if (url == null) {
            return DownloadState.FAIL;
        }
        DownloadState state = states.get(url);
        return state == null ? DownloadState.FAIL : state;
    }

    /**
     * Queues the task unless its URL is already downloading; the target ends SUCCESS at percent 100,
     * or FAIL.
     */
    public void download(DownloadTask task) {
        // A URL that is already queued or running is not fetched a second time.
        if (getFileState(task.url) == DownloadState.ING) {
            return;
        }
        // The URL is marked ING before queueing, so a second call made before the task runs is
        // also skipped.
        states.put(task.url, DownloadState.ING);
        if (task.target != null) {
            task.target.downloadState = DownloadState.ING;
        }
        executor.execute(() -> {
            String error = fetch(task);
            if (error == null) {
                if (task.target != null) {
                    task.target.downloadState = DownloadState.SUCCESS;
                    task.progress(100);
                }
            } else {
                task.fail(error);
            }
        });
    }

    /**
     * Downloads on the calling thread. Returns null on success, else the error message; the
     * target's state is left to the caller.
     */
    public String syncDownload(DownloadTask task) {
        states.put(task.url, DownloadState.ING);
        String error = fetch(task);
        if (error == null) {
            task.progress(100);
        }
        return error;
    }

    private String fetch(DownloadTask task) {
        if (task.url == null || task.file == null) {
            // ConcurrentHashMap rejects null keys, so a missing URL is stored under "null".
            states.put(String.valueOf(task.url), DownloadState.FAIL);
            return "no url or file";
        }
        File tmp = new File(task.file.getPath() + ".tmp");
        try {
            File parent = task.file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            Request request = new Request.Builder().url(task.url).build();
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                // contentLength() is -1 when the size is unknown. In that case no progress is
                // posted until the final 100.
                long total = body.contentLength();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // Progress is scaled to 99 so that 100 is reported only after the move
                            // and unzip. For example, 5000 of 10000 bytes gives 49.
                            int percent = (int) (done * 99 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                task.progress(percent);
                            }
                        }
                    }
                }
            }
            // Any existing file is removed first, because renameTo may fail onto an existing file.
            if (task.file.exists()) {
                task.file.delete();
            }
            if (!tmp.renameTo(task.file)) {
                throw new IOException("cannot move " + tmp + " to " + task.file);
            }
            // <id>.zip is unpacked into <id>/ as ConfigManager does with the bundled ones:
            // TemplateZipDownloader and the 3D editor read the directory.
            if (task.target instanceof TemplateZipResourceDownloadConfig) {
                ZipUtils.unzip(task.file.getPath(), task.file.getPath().replace(".zip", ""), task.file.getName(), true);
            }
            states.put(task.url, DownloadState.SUCCESS);
            return null;
        } catch (Exception e) {
            tmp.delete();
            states.put(task.url, DownloadState.FAIL);
            // Some exceptions carry no message, and toString at least names the exception.
            return e.getMessage() == null ? e.toString() : e.getMessage();
        }
    }
}
