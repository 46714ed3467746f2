/*
 * Robolectric tests for ProjectFileManager. The first test feeds parseProject a JSON page and
 * checks the class, id and position of each rebuilt element. The second test parses a project with
 * a createTime, then saves it with a bitmap and commits it. It checks that the project file and
 * the thumbnail file exist under that createTime.
 */
package com.garviria.animatedstory.download2;

import android.graphics.Bitmap;

import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.bean.element.BaseElement;
import com.garviria.animatedstory.bean.element.MediaElement;
import com.garviria.animatedstory.bean.element.WidgetElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Opening a template or a work: ProjectFileManager.parseProject rebuilds the page elements by
 * their "type" (media, widget, anything else as a plain element), numbers the media elements and
 * turns a centre-only position into x and y. Committing the editing project keeps its thumbnail
 * where the works list reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectFileManagerTest {

    @Test
    public void parseProjectRebuildsElementsByType() {
        // The page holds four elements: a media element with only a centre and a size, a widget, a
        // "text" type and a bare media element.
        String json = "{\"templateId\":\"101\",\"pages\":[{\"elements\":["
                + "{\"type\":\"media\",\"constraints\":{\"cx\":100,\"cy\":50,\"width\":40,\"height\":20}},"
                + "{\"type\":\"widget\",\"name\":\"w.png\",\"alpha\":0.5},"
                + "{\"type\":\"text\",\"keyPath\":\"k\"},"
                + "{\"type\":\"media\"}]}]}";

        Project project = new ProjectFileManager().parseProject(json);

        List<BaseElement> elements = project.pages.get(0).elements;
        assertEquals(4, elements.size());
        assertTrue(elements.get(0) instanceof MediaElement);
        // Media elements are numbered from 1. The centre becomes a corner: x = 100 - 40/2 = 80 and
        // y = 50 - 20/2 = 40.
        assertEquals(1, elements.get(0).elementId);
        assertEquals(80f, elements.get(0).constraints.x, 0.001f);
        assertEquals(40f, elements.get(0).constraints.y, 0.001f);
        assertTrue(elements.get(1) instanceof WidgetElement);
        assertEquals("w.png", ((WidgetElement) elements.get(1)).name);
        // assertSame on the class shows that the "text" type is built as a plain BaseElement and
        // not as a subclass.
        assertSame(BaseElement.class, elements.get(2).getClass());
        assertEquals("k", elements.get(2).keyPath);
        // The bare media element gets 2, because the widget and the text between the two media
        // elements are not counted.
        assertEquals(2, elements.get(3).elementId);
    }

    @Test
    public void committedEditingProjectKeepsItsThumbnail() {
        ProjectFileManager manager = new ProjectFileManager();
        // createTime is the key that later locates both the project file and its thumbnail.
        Project project = manager.parseProject("{\"templateId\":\"101\",\"createTime\":1700000000000,\"pages\":[]}");
        manager.saveEditingProject(project, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Commit follows save, since it moves the project that save stored as the editing one.
        manager.commitEditingProject();

        assertTrue(manager.getProjectFile(1700000000000L).exists());
        assertTrue(manager.getThumbnailFile(1700000000000L).exists());
    }
}
