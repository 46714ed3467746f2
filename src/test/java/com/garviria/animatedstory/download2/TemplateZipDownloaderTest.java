/*
 * Tests run TemplateZipDownloader against a JDK HttpServer on the loopback address. Its base URL
 * is written into the cdn_sp_file preferences, and CdnResManager is initialised again so that
 * downloads go to it. The server counts and answers only paths containing /template_zip_resource/,
 * with the status and body the test chose, and returns 404 for every other path. Each call to open
 * runs a downloader whose callback increments the shared results counters, then pumps the main
 * looper until one more callback has arrived. After each test, stopServer stops the server and
 * puts the CDN setup back to what empty preferences give.
 */
package com.garviria.animatedstory.download2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.garviria.animatedstory.activity.SettingsActivity;
import com.garviria.animatedstory.billing.ResourceDownloader;
import com.garviria.animatedstory.dialog.AssetsDownloadDialog;
import com.garviria.animatedstory.template3d.EditTemplateActivityTest;
import com.prilaren.cdn.CdnResManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Opening a 3D template that is not on the device, with the CDN setting (cdn_sp_file) pointed at a
 * server on 127.0.0.1: the zip is fetched once behind the download dialog and unpacked into the
 * directory that TemplateZipDownloader checks and the editor reads; a failing server closes the
 * dialog and reports the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateZipDownloaderTest {

    /**
     * Set by startOnCdnAnswering; stopServer calls stop on it, so each test must start the server
     * before it ends.
     */
    private HttpServer server;
    /**
     * Counts only template-zip requests, so a second open that is served from disk leaves the
     * count unchanged.
     */
    private final AtomicInteger zipRequests = new AtomicInteger();
    /**
     * open compares the sum of both slots before and after a run to tell that exactly one callback
     * has come.
     */
    private final int[] results = new int[2]; // successes, failures

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once and frees its port for the next test.
        server.stop(0);
        // Clearing the stored URLs and then running init with the same arguments as
        // startOnCdnAnswering leaves CdnResManager, reached through getInstance, in the state that
        // empty preferences give, not pointing at this test's port.
        RuntimeEnvironment.getApplication().getSharedPreferences("cdn_sp_file", Context.MODE_PRIVATE).edit().clear().commit();
        CdnResManager.getInstance().init(CdnResManager.getInstance().getGzyName(), "", "wb", null);
    }

    @Test
    public void aServedTemplateZipIsDownloadedOnceAndUnpackedForTheEditor() throws Exception {
        // The zip holds 302.json with the shared template text and a three-byte bg.png. Closing
        // the stream at the end of the try block finishes the archive before toByteArray reads it.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("302.json"));
            out.write(EditTemplateActivityTest.TEMPLATE.getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("bg.png"));
            out.write(new byte[]{1, 2, 3});
        }
        Activity screen = startOnCdnAnswering(200, zip.toByteArray());

        // The first open must show the download dialog; open also checks that the dialog is closed
        // by the time the callback has run.
        assertTrue(open(screen, "302.zip") instanceof AssetsDownloadDialog);

        assertEquals(1, results[0]);
        assertEquals(1, zipRequests.get());
        // The length of 302.json shows it was unpacked into the directory that
        // getTemplateZipFile("302") names. Comparing it with the string length holds only while
        // the template text is one byte per character in UTF-8.
        assertEquals(EditTemplateActivityTest.TEMPLATE.length(), new File(ResourceDownloader.getInstance().getTemplateZipFile("302"), "302.json").length());
        // The second open finds the unpacked template, shows no new dialog (so open returns null)
        // and succeeds without a second request.
        assertNull(open(screen, "302.zip"));
        assertEquals(2, results[0]);
        assertEquals(1, zipRequests.get());
    }

    @Test
    public void aServerErrorClosesTheDialogAndReportsTheFailure() throws Exception {
        // With an empty body, the server sends -1 as the length, which means no response body.
        Activity screen = startOnCdnAnswering(503, new byte[0]);

        assertTrue(open(screen, "303.zip") instanceof AssetsDownloadDialog);

        assertEquals(0, results[0]);
        assertEquals(1, results[1]);
        assertFalse(ResourceDownloader.getInstance().getTemplateZipFile("303").exists());
    }

    private Activity startOnCdnAnswering(int code, byte[] zip) throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean isZip = exchange.getRequestURI().getPath().contains("/template_zip_resource/");
            if (isZip) zipRequests.incrementAndGet();
            // A zip response with bytes declares their exact length; -1 tells HttpServer there is
            // no body, as for the 404 on other paths.
            exchange.sendResponseHeaders(isZip ? code : 404, isZip && zip.length > 0 ? zip.length : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                if (isZip) body.write(zip);
            }
        });
        server.start();
        // The port is read back from the bound address, because the system chose it.
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        RuntimeEnvironment.getApplication().getSharedPreferences("cdn_sp_file", Context.MODE_PRIVATE).edit()
                .putString("online_dispatch_url", base).putString("online_src_url", base).commit();
        CdnResManager.getInstance().init(CdnResManager.getInstance().getGzyName(), "", "wb", null);
        // SettingsActivity is set up only to give the downloader a running screen on which to show
        // its dialog.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Opens the template as the app's screens do and waits for the callback; returns the download dialog, closed by then, if one showed. */
    private Dialog open(Activity screen, String zipName) throws Exception {
        // Callbacks so far; the wait below ends as soon as this sum grows.
        int before = results[0] + results[1];
        // If this is still the latest dialog after the run, no new dialog was shown and open
        // returns null.
        Dialog shownBefore = ShadowDialog.getLatestDialog();
        TemplateZipDownloader.create(screen, zipName).setCallback(new TemplateZipDownloader.ZipDownloadCallback() {
            @Override
            public void onSuccess() {
                results[0]++;
            }

            @Override
            public void onFailure() {
                results[1]++;
            }
        }).run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Up to 100 rounds, each with 50 ms of real sleep (so work outside the main looper can
        // progress) and 100 ms of looper time (so what is posted to the main looper runs).
        for (int i = 0; i < 100 && results[0] + results[1] == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // By now exactly one more callback must have arrived; if none arrived during the wait, the
        // test fails here.
        assertEquals(before + 1, results[0] + results[1]);
        if (dialog == shownBefore) return null;
        assertFalse(dialog.isShowing());
        return dialog;
    }
}
