/*
 * Upgrades a project saved in an older form so it matches its colorable template and the current
 * sound naming, editing the given object in place. fixProject runs fixColors and then fixSound.
 * fixColors acts only when the project is not colorable but ConfigManager lists its templateId
 * among colorable templates. In that case it copies the template's color settings, moves the
 * user's media elements into the template's pages, gives every text sticker a fresh keyPath
 * registered on the color card, and then drops color card keyPaths that nothing uses any more.
 * fixSound gives old non-native sound names a file suffix.
 */
package com.garviria.animatedstory.download2;

import com.garviria.animatedstory.animation.entity.AnimationPagerConfig;
import com.garviria.animatedstory.animation.entity.ColorLevel;
import com.garviria.animatedstory.animation.entity.Project;
import com.garviria.animatedstory.attachment.entity.TextSticker;
import com.garviria.animatedstory.bean.SoundConfig;
import com.garviria.animatedstory.bean.element.BaseElement;
import com.garviria.animatedstory.bean.element.MediaElement;
import com.garviria.animatedstory.bean.element.WidgetElement;
import com.garviria.animatedstory.billing.ConfigManager;
import com.person.hgylib.util.ListUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版本工程数据的兼容处理
 */
public class ProjectDataFixer {
    /**
     * Created lazily by getInstance; volatile so a thread that sees it non-null also sees a fully
     * built object.
     */
    private static volatile ProjectDataFixer instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static ProjectDataFixer getInstance() {
        if (instance == null) {
            synchronized (ProjectDataFixer.class) {
                if (instance == null) {
                    instance = new ProjectDataFixer();
                }
            }
        }
        return instance;
    }

    /**
     * The two steps touch separate fields, so their order does not change the result.
     */
    public void fixProject(@NotNull Project project) {
        fixColors(project);
        fixSound(project);
    }

    public void fixColors(@NotNull Project project) {
        // A project already marked colorable is skipped, and so is one whose template is not in
        // the colorable list.
        if (!project.colorable && ConfigManager.getInstance().getColorableTemplates().contains(project.templateId)) {
            Project templateProject = ConfigManager.getInstance().getProject(project.templateId);

            // 替换保持原有的elements
            project.bgColor = templateProject.bgColor;
            project.shaderMode = templateProject.shaderMode;
            project.shaders = templateProject.shaders;
            project.colorable = templateProject.colorable;
            project.colorCard = templateProject.colorCard;

            // index counts positions in the copy; each swap removes one element and inserts one at
            // that same index, so positions in the live list stay in step with the copy.
            for (AnimationPagerConfig templatePage : templateProject.pages) {
                int index = 0;
                // The loop walks a copy because templatePage.elements is changed inside it. Each media
                // element is swapped at the same index for the user's element with the same
                // keyPath, which keeps the template order.
                for (BaseElement element : new ArrayList<>(templatePage.elements)) {
                    if (element instanceof MediaElement) {
                        BaseElement userElement = null;
                        // The search spans all of the user's pages and stops at the first element
                        // whose keyPath matches, breaking out of both loops.
                        for (AnimationPagerConfig page : project.pages) {
                            for (BaseElement e : page.elements) {
                                if (element.keyPath.equals(e.keyPath)) {
                                    userElement = e;
                                    break;
                                }
                            }
                            if (userElement != null) break;
                        }
                        // A null userElement fails instanceof, so the template element stays in
                        // place when there is no match or the match is not a media element.
                        if (userElement instanceof MediaElement) {
                            MediaElement userMediaElement = (MediaElement) userElement;
                            // The user's media content is kept, but its mask and layout
                            // constraints come from the template.
                            userMediaElement.maskName = ((MediaElement) element).maskName;
                            userMediaElement.constraints = element.constraints;
                            // templatePage belongs to the project returned by ConfigManager, so this swap
                            // edits that object, not a fresh copy.
                            templatePage.elements.remove(element);
                            templatePage.elements.add(index, userMediaElement);
                        }
                    } else if (element instanceof WidgetElement) {
                    }
                    index++;
                }
            }
            // From here on the project and the template share the same page objects.
            project.pages = templateProject.pages;

            if (project.texts != null) {
                for (TextSticker sticker : project.texts) {
                    // Old sticker keyPaths are discarded; each new one is added to the color card
                    // and then possibly disabled based on the sticker's own text color.
                    String textKeyPath = TextSticker.randomKeyPath();
                    sticker.keyPath = textKeyPath;
                    project.colorCard.insertTextKeyPath(textKeyPath);
                    project.colorCard.disableKeyPathIfNeeded(textKeyPath, sticker.textColor);
                }
                // 模板404中固定的文字取消固定并清除背景色
                if (project.templateId.equals("404")) {
                    for (TextSticker sticker : project.texts) {
                        if (sticker.isFixation) {
                            sticker.isFixation = false;
                            sticker.textBgColor = "#00000000";
                        }
                    }
                }
            }

            // 收集仍在使用的keyPath
            List<String> usedKeyPaths = new ArrayList<>();
            // bg
            usedKeyPaths.add(ColorLevel.KEY_PATH_BG);

            // 文字
            if (project.texts != null) {
                for (TextSticker text : project.texts) {
                    // 主键
                    usedKeyPaths.add(text.keyPath);
                    // 带后缀
                    usedKeyPaths.add(text.keyPath + ColorLevel.KEY_PATH_TEXT_BG_SUFFIX);
                }
            }

            // 模板
            for (AnimationPagerConfig page : templateProject.pages) {
                // templateProject.pages is now also project.pages, so these are the widgets the
                // fixed project will render.
                for (BaseElement element : new ArrayList<>(page.elements)) {
                    if (element instanceof WidgetElement) {
                        usedKeyPaths.add(element.keyPath);
                    }
                }
            }

            // 清除无用keyPath
            for (int i = 0; i < project.colorCard.levelSize(); i++) {
                List<String> keyPaths = project.colorCard.getKeyPathsAt(i);
                // Unused keys are collected first and removed afterwards, so the list is never
                // changed while filter is walking it.
                List<String> needRemove = ListUtils.filter(keyPaths, keyPath -> !usedKeyPaths.contains(keyPath));
                keyPaths.removeAll(needRemove);
            }
        }
    }

    public void fixSound(@NotNull Project project) {
        if (project.soundAttachment != null) {
            SoundConfig soundConfig = project.soundAttachment.soundConfig;
            // 非本地音频补上后缀
            if (soundConfig != null && !soundConfig.isNative && soundConfig.version == 0) {
                soundConfig.name = soundConfig.name + ".m4a";
                soundConfig.version = 2;
            }
        }
    }
}
