/*
 * Stages one draft, a drafts.json list naming 4242.pjt plus that file in ProjectFileManager's
 * local folder. It then sets Build.VERSION.SDK_INT to Android 9 and starts SplashActivity, pumping
 * the main looper until the splash starts another activity. It checks that the home opened, that
 * the draft exists in the external project folder and that the first copy list ended empty.
 * ProjectFileManager, TransferWorkManager and WorkFolderManager are singletons that outlive the
 * test, so it deletes what it staged and clears the instances it affected.
 */
package com.garviria.animatedstory.transferwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.garviria.animatedstory.activity.MainActivity;
import com.garviria.animatedstory.activity.SplashActivity;
import com.garviria.animatedstory.download2.ProjectFileManager;
import com.garviria.animatedstory.modules.mywork.model.WorkFolderManager;
import com.garviria.animatedstory.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** Job 24: on the first start of a device with shared storage (before Android 10) the splash copies the drafts to the app's project folder, then opens the home. */
@RunWith(RobolectricTestRunner.class)
public class TransferWorkManagerTest {

    @Test
    public void theFirstStartCopiesTheDraftsThenOpensTheHome() throws Exception {
        // Grants storage and camera permissions up front, so checks for them pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ProjectFileManager files = ProjectFileManager.getInstance();
        File work = new File(files.getRootDir(), ".work");
        work.mkdirs();
        // The list names one draft, 4242.pjt, whose file is written on the next line.
        FileUtils.writeTextFile("[{\"fileName\":\"4242.pjt\",\"modifiedTime\":1}]", new File(work, "drafts.json").getPath());
        FileUtils.writeTextFile("{}", files.getLocalFile("4242.pjt").getPath());
        File target = new File(files.getExternalProjectDir(), "4242.pjt");
        // Deleting the target and all three copy lists makes this a first start whatever an
        // earlier run left behind.
        target.delete();
        for (String list : new String[]{"init_first_file_copy.json", "init_other_file_copy.json", "init_dir_file_copy.json"}) {
            new File(files.getExternalProjectDir(), list).delete();
        }

        // Notes whether WorkFolderManager already existed, so that at the end only an instance
        // this test caused is cleared.
        Object workManager = ReflectionHelpers.getStaticField(WorkFolderManager.class, "INSTANCE");
        int sdk = Build.VERSION.SDK_INT;
        // P is API 28, before Android 10; the old value is restored in finally because SDK_INT is
        // a static shared by every test in the process.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        Intent next = null;
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
            // Up to 100 steps of 100 ms looper time plus a 20 ms real sleep, stopping at the first
            // activity the splash starts.
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(splash).getNextStartedActivity();
                Thread.sleep(20);
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        // If nothing was started within the steps, next is still null and this line fails the
        // test.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(target.exists());
        // The first copy list must end as an empty JSON array.
        assertEquals("[]", FileUtils.readFileText(new File(files.getExternalProjectDir(), "init_first_file_copy.json").getPath()));
        // leave no drafts behind for the other tests (the managers are singletons)
        new File(work, "drafts.json").delete();
        files.getLocalFile("4242.pjt").delete();
        target.delete();
        // Clearing the static instance makes the next test build a fresh TransferWorkManager.
        ReflectionHelpers.setStaticField(TransferWorkManager.class, "instance", null);
        if (workManager == null) {
            ReflectionHelpers.setStaticField(WorkFolderManager.class, "INSTANCE", null);
        }
    }
}
