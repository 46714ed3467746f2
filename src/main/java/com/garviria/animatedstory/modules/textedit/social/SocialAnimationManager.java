/*
 * Keeps one shared instance that caches the text animation configs listed under the category whose
 * type is "Social", plus a chosen social icon name that is written onto each of those configs. The
 * config list is built lazily from ConfigManager on first use and then reused, so the categories
 * ConfigManager holds at that point decide the list for the life of the instance. The constructor
 * already applies the first of eight icon names, which triggers that first load during the first
 * getInstance call.
 */
package com.garviria.animatedstory.modules.textedit.social;

import com.garviria.animatedstory.animation.entity.AnimationCategory;
import com.garviria.animatedstory.animation.entity.TextAnimationConfig;
import com.garviria.animatedstory.billing.ConfigManager;
import com.person.hgylib.util.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 社交动画管理器 - 管理Social分类动画的特殊功能
 * 使用单例模式
 */
public class SocialAnimationManager {

    private List<TextAnimationConfig> animationConfigs;
    private String socialImage;
    private List<String> socialImageNames;

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SocialAnimationManager instance;

    /**
     * 私有构造函数，防止外部实例化
     */
    private SocialAnimationManager() {
        // Setting the default icon calls getSocialAnimations, so the config list is loaded as part
        // of construction.
        setSocialImage(getSocialImageNames().get(0));
    }

    /**
     * 获取单例实例
     * @return SocialAnimationManager实例
     */
    public static SocialAnimationManager getInstance() {
        if (instance == null) {
            synchronized (SocialAnimationManager.class) {
                if (instance == null) {
                    instance = new SocialAnimationManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取社交动画列表
     * @return 社交动画配置列表
     */
    public List<TextAnimationConfig> getSocialAnimations() {
        // Built only once; a list left empty on the first call is never rebuilt.
        if (animationConfigs == null) {
            animationConfigs = new ArrayList<>();
            // If no category has type "Social", find gives no match, and the list stays empty.
            AnimationCategory animationCategory = ListUtils.find(ConfigManager.getInstance().getTextAnimationCategories(), (item) -> isSocialCategory(item.type));
            if (animationCategory != null) for (String s : animationCategory.animationIdArray) {
                TextAnimationConfig config = ConfigManager.getInstance().getTextAnimationConfig(s);
                // Ids with no matching config are skipped, so the list can be shorter than the
                // category's id array.
                if (config != null){
                    animationConfigs.add(config);
                }
            }
        }
        return animationConfigs;
    }

    public String getSocialImage() {
        return socialImage;
    }

    public List<String> getSocialImageNames() {
        // Eight fixed names, built once; the constructor uses the first as the default icon.
        if (socialImageNames == null){
            socialImageNames = new ArrayList<>();
            socialImageNames.add("icon_social_001.png");
            socialImageNames.add("icon_social_002.png");
            socialImageNames.add("icon_social_003.png");
            socialImageNames.add("icon_social_004.png");
            socialImageNames.add("icon_social_005.png");
            socialImageNames.add("icon_social_006.png");
            socialImageNames.add("icon_social_007.png");
            socialImageNames.add("icon_social_008.png");
        }
        return socialImageNames;
    }

    /**
     * 检查动画ID是否在Social分类中
     * @param animationId 动画ID
     * @return 是否为Social动画
     */
    public boolean hasAnimation(String animationId) {
        // A null id gives false; otherwise this is a linear search by animationId over the cached
        // list.
        return animationId != null && ListUtils.find(getSocialAnimations(),
                (item) -> animationId.equals(item.animationId)) != null;
    }

    /**
     * 检查是否是社交分类
     * @param category 分类名称
     * @return 是否是社交分类
     */
    public boolean isSocialCategory(String category) {
        // Exact, case-sensitive match.
        return "Social".equals(category);
    }

    /**
     * 设置社交图标并应用到所有社交动画配置
     * @param image 社交图标名称（如 icon_social_001.png）
     */
    public void setSocialImage(String image) {
        // The name is stored first, then written onto every config in the cached list.
        this.socialImage = image;
        // 同步更新所有 Social 类型动画的 socialImage 字段
        Iterator<TextAnimationConfig> iterator = getSocialAnimations().iterator();
        while (iterator.hasNext()) {
            iterator.next().socialImage = image;
        }
    }
}
