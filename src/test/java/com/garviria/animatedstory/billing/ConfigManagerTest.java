/*
 * Tests the data the home reads at start. After initConfigAndRates, the personal-mode template
 * groups and the infos their ids name must come from the shipped config, with paid templates and
 * groups marked. The second test combines the groups of both modes and checks that every listed
 * template has the data its editor loads: a 3D entry whose clip count matches, or a 2D project
 * whose media slots match, with shaders and texts that have a size.
 */
package com.garviria.animatedstory.billing;

import android.app.Application;

import com.garviria.animatedstory.MyApplication;
import com.garviria.animatedstory.animation.entity.AnimationPagerConfig;
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.attachment.entity.TextSticker;
import com.garviria.animatedstory.bean.element.BaseElement;
import com.garviria.animatedstory.bean.element.MediaElement;
import com.garviria.animatedstory.bean.TemplateGroup;
import com.garviria.animatedstory.bean.TemplateInfo;
import com.garviria.animatedstory.template3d.data.TemplateData;
import com.garviria.animatedstory.util.ModeManager;
import com.prilaren.libtemplate.bean.config.TemplateInfoBean;
import com.strange.androidlib.AndroidLibInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
        // The app context and the library are set up before ConfigManager reads anything, because
        // the config is loaded through them.
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.appContext = app;
        AndroidLibInit.init(app);

        ConfigManager.getInstance().initConfigAndRates();
        List<TemplateGroup> groups = ConfigManager.getInstance().getTemplateGroups();

        // The shipped personal config has five groups; Love is the first, and its first template
        // is 101, which is free.
        assertEquals(5, groups.size());
        TemplateGroup love = groups.get(0);
        assertEquals("Love", love.group);
        assertEquals(3, love.getTemplateInfos().size());
        TemplateInfo first = love.getTemplateInfos().get(0);
        assertEquals("101", first.templateId);
        assertEquals("101.png", first.getThumb_230());
        assertFalse(first.isVip);
        // Template 107 is paid, and "Polaroid Pro" is among the known category names.
        assertTrue(ConfigManager.getInstance().getTemplateInfo("107").isVip);
        assertTrue(ConfigManager.getInstance().getCategoryNames().contains("Polaroid Pro"));
        // The fifth group holds 3D templates.
        assertTrue(groups.get(4).template3d);
    }

    /**
     * Every template the groups of either mode list opens: it has its info, a 3D one its entry in
     * the 3D list with as many clips as the info's photos, a 2D one its editor data with shaders
     * and texts placed by their constraints.
     */
    @Test
    public void everyListedTemplateHasTheDataItsEditorReads() {
        MyApplication.appContext = RuntimeEnvironment.getApplication();
        AndroidLibInit.init(RuntimeEnvironment.getApplication());
        ConfigManager config = ConfigManager.getInstance();
        // The personal groups are copied so that adding the business groups below leaves the list
        // ConfigManager returned unchanged.
        List<TemplateGroup> groups = new ArrayList<>(config.getTemplateGroups());
        ModeManager.getInstance().setMode(ModeManager.BUSINESS);
        // The finally block puts personal mode back and reloads its groups even if the business
        // refresh throws, so later tests still see personal data.
        try {
            config.refreshTemplateGroups();
            groups.addAll(config.getTemplateGroups());
        } finally {
            ModeManager.getInstance().setMode(ModeManager.PERSONAL);
            config.refreshTemplateGroups();
        }

        for (TemplateGroup group : groups) {
            for (String id : group.templateIds) {
                TemplateInfo info = config.getTemplateInfo(id);
                if (group.template3d) {
                    // 3D templates are looked up in the "reels" list, and their clip count must
                    // equal the number of photos the info asks for.
                    TemplateInfoBean bean = TemplateData.getInstance().getTemplateById("reels", id);
                    assertEquals(id, info.mediaCount, bean.getClipNum());
                    continue;
                }
                Project project = config.getProject(id);
                assertNotNull(id, project.shaders);
                // For a 2D template, the media elements across all pages must match the info's
                // photo count.
                assertEquals(id, info.mediaCount, mediaSlots(project));
                for (TextSticker text : project.texts) {
                    assertTrue(id, text.getConstraints().width > 0 && text.getConstraints().height > 0);
                }
            }
        }
    }

    /**
     * Counts MediaElements over every page, so a project with pages holding 2 and 1 media elements
     * gives 3.
     */
    private static int mediaSlots(Project project) {
        int count = 0;
        for (AnimationPagerConfig page : project.pages) {
            for (BaseElement element : page.elements) {
                if (element instanceof MediaElement) count++;
            }
        }
        return count;
    }
}
