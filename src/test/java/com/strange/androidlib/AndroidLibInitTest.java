package com.strange.androidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import app.analytics.LocaleHelper;

import com.prilaren.utils.AppHolder;
import com.strange.androidlib.util.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * Start-up as MyApplication.initSdks does it: after AppContextHolder.setContext and
 * AndroidLibInit.init, the app's code that reads AppHolder.context (here LocaleHelper) works.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidLibInitTest {

    @Test
    public void startUpHandsTheContextToTheAppsReaders() {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.context = null;
        AppContextHolder.setContext(app);
        AndroidLibInit.init(app);

        assertSame(app, AppHolder.context);
        assertEquals("English", LocaleHelper.getLanguageName());
    }
}
