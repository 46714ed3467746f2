/*
 * Builds, once per process, an index of the 3D templates bundled in assets. The constructor reads
 * the category list from threedimen/template_cate.json and loads each category's templates from
 * threedimen/<name>.json. It records each category's starting offset in the combined list, each
 * template's index within its category, and per-category counts of new templates. A second pass
 * rereads the same asset as an array of names to build the ME maps in that order. Lookups
 * afterwards only read these maps.
 */
package com.garviria.animatedstory.template3d.data;

import android.content.res.AssetManager;

import androidx.annotation.Nullable;

import com.garviria.animatedstory.MyApplication;
import com.prilaren.libtemplate.SupportTemplateData;
import com.prilaren.libtemplate.bean.config.TemplateCateBean;
import com.prilaren.libtemplate.bean.config.TemplateInfoBean;
import com.prilaren.libtemplate.model.MediaType;
import com.prilaren.libtemplate.util.LooperThread;
import com.prilaren.utils.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TemplateData {
    public static final String TOTAL = "total";

    /**
     * Categories that have at least one template, kept in file order by the LinkedHashMap.
     */
    private final Map<String, TemplateCateBean> cateMap = new LinkedHashMap<>();
    /**
     * Built in the second pass, holding only names that were also loaded in the first pass.
     */
    private final Map<String, TemplateCateBean> cateMapME = new LinkedHashMap<>();
    /**
     * Offset at which each category's templates begin in the concatenation of all loaded
     * categories.
     */
    private final Map<String, Integer> catePosMap = new HashMap<>();
    private final Map<String, Integer> catePosMapME = new HashMap<>();
    /**
     * For each category, maps template id to its index in that category's list. A duplicate id
     * keeps the later index.
     */
    private final Map<String, Map<Integer, Integer>> templatePosInCateMap = new HashMap<>();
    /**
     * Per-category count of new templates, plus the TOTAL key holding their sum.
     */
    private final Map<String, Integer> cateNewMap = new HashMap<>();

    private final LooperThread oHandlerThread = new LooperThread("Template_Data");
    /**
     * Running total of loaded templates; before each category is added it equals that category's
     * start offset.
     */
    private int totalNum;
    private Set<Integer> newSet;

    private static TemplateData instance;

    public static TemplateData getInstance() {
        if (instance == null) {
            synchronized (TemplateData.class) {
                if (instance == null) {
                    instance = new TemplateData();
                }
            }
        }
        return instance;
    }

    public TemplateData() {
        oHandlerThread.start();
        if (newSet == null) {
            newSet = new HashSet<>();
        }
        // MyApplication.appContext must already be set when the first instance is created.
        AssetManager am = MyApplication.appContext.getAssets();
        try {
            InputStream open = am.open("threedimen/template_cate.json");
            List<TemplateCateBean> cateList = JsonUtil.fromJsonWithParams(com.prilaren.utils.FileUtil.readString(open),
                    ArrayList.class, TemplateCateBean.class);
            // A null parse ends the constructor, which also skips the second pass and leaves every
            // map empty.
            if (cateList == null) {
                return;
            }
            SupportTemplateData.getInstance().getCpuLevel();

            int newCountAll = 0;
            for (TemplateCateBean cate : cateList) {
                Map<Integer, Integer> templatePosMap = new HashMap<>();
                InputStream is = am.open("threedimen/" + cate.getName() + ".json");
                String json = com.prilaren.utils.FileUtil.readString(is);
                List<TemplateInfoBean> list = JsonUtil.fromJsonWithParams(json, ArrayList.class, TemplateInfoBean.class);
                // A category whose file parses to null is skipped and appears in no map.
                if (list == null) continue;

                int newCount = 0;
                int i = 0;
                Iterator<TemplateInfoBean> iterator = list.iterator();
                while (iterator.hasNext()) {
                    TemplateInfoBean templateInfoBean = iterator.next();
                    templateInfoBean.category = cate.getName();
                    // Counts only templates that are flagged new and whose id is in newSet.
                    if (templateInfoBean.isNewOne() && newSet.contains(templateInfoBean.getId())) {
                        newCount++;
                    }
                    templatePosMap.put(templateInfoBean.getId(), i);
                    i++;
                }
                // Empty categories are left out, so getTemplatePosById returns -1 for them.
                if (!list.isEmpty()) {
                    cate.setInfoList(list);
                    // With categories of 3 and 5 templates, the offsets are 0 and 3 and totalNum
                    // ends at 8.
                    catePosMap.put(cate.getName(), totalNum);
                    totalNum += list.size();
                    cateNewMap.put(cate.getName(), newCount);
                    newCountAll += newCount;
                    templatePosInCateMap.put(cate.getName(), templatePosMap);
                    cateMap.put(cate.getName(), cate);
                }
            }
            cateNewMap.put(TOTAL, newCountAll);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            InputStream open = am.open("threedimen/template_cate.json");
            String[] nameList = JsonUtil.fromJson(com.prilaren.utils.FileUtil.readString(open), String[].class);
            if (nameList == null) {
                return;
            }
            int toEndNum = 0;
                // Offsets here count only categories found in cateMap. For names A, B, C where B
                // was not loaded, with sizes 3 and 5, A gets 0 and C gets 3.
                for (String name : nameList) {
                    TemplateCateBean cateBean = cateMap.get(name);
                    if (cateBean != null) {
                        catePosMapME.put(name, toEndNum);
                        toEndNum += cateBean.getInfoList().size();
                        cateMapME.put(name, cateBean);
                    }
                }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过模板名称获取对应的模板信息
     */
    private TemplateInfoBean getTemplateByPos(String category, String pos) {
        // The category must have been loaded, since cateMap.get returns null for an unknown name
        // and the call on it would then throw. The match is a linear scan on the template name,
        // and the first match wins.
        List<TemplateInfoBean> templateList = cateMap.get(category).getInfoList();
        for (TemplateInfoBean item : templateList) {
            if (item.getName().equals(pos)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 通过模板名称获取对应的模板信息
     */
    public TemplateInfoBean getTemplateById(String category, String search) {
        return getTemplateByPos(category, search);
    }

    @Nullable
    public static MediaType getClipMediaType(int mediaType) {
        switch (mediaType) {
            case 1:
                return MediaType.IMAGE;
            case 2:
                return MediaType.VIDEO;
            default:
                return null;
        }
    }

    /**
     * Returns the template's index within its category, or -1 when the category or the id is
     * unknown.
     */
    public int getTemplatePosById(String cateName, int id) {
        Map<Integer, Integer> templatePosMap = templatePosInCateMap.get(cateName);
        if (templatePosMap == null) {
            return -1;
        }
        Integer pos = templatePosMap.get(id);
        return pos == null ? -1 : pos;
    }
}
