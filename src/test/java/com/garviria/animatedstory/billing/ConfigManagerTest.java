package com.garviria.animatedstory.billing;

import android.app.Application;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.bean.TemplateInfo;
import com.strange.androidlib.AndroidLibInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The home's data on the start path: after initConfigAndRates, ConfigManager reads the shipped
 * template groups of the personal mode and the template infos their ids name; the paid groups are
 * known.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void homeTemplateGroupsComeFromTheShippedConfig() {
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.appContext = app;
        AndroidLibInit.init(app);

        ConfigManager.getInstance().initConfigAndRates();
        List<TemplateGroup> groups = ConfigManager.getInstance().getTemplateGroups();

        assertEquals(4, groups.size());
        TemplateGroup love = groups.get(0);
        assertEquals("Love", love.group);
        assertEquals(3, love.getTemplateInfos().size());
        TemplateInfo first = love.getTemplateInfos().get(0);
        assertEquals("101", first.templateId);
        assertEquals("101.png", first.getThumb_230());
        assertFalse(first.isVip);
        assertTrue(ConfigManager.getInstance().getTemplateInfo("107").isVip);
        assertTrue(ConfigManager.getInstance().getCategoryNames().contains("Polaroid Pro"));
    }
}
