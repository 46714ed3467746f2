/*
 * Keeps a list of colour levels, each a colour string plus the key paths painted in it, and a list
 * of key paths whose colour was changed by hand. disableKeyPathIfNeeded compares a new colour with
 * a key path's level colour and moves the path into or out of that list. activeAt then reports a
 * path only if it is in the asked level and not in that list. readShaderColors writes every
 * level's colour into a float array, four floats per slot.
 */
package com.garviria.animatedstory.animation.entity;

import android.graphics.Color;

import com.person.hgylib.util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorCard {

    private int defaultTextLevel;
    private int[] shaderColorIndexes;
    private List<ColorLevel> colorLevels;
    private List<String> disableKeyPaths; // 被手动设置颜色的keyPath
    public ColorCard(int defaultTextLevel, int[] shaderColorIndexes, List<ColorLevel> colorLevels) {
        this.defaultTextLevel = defaultTextLevel;
        this.shaderColorIndexes = shaderColorIndexes;
        this.colorLevels = colorLevels;
    }

    /**
     * 禁用色卡打开可能会把颜色改成色卡的颜色
     */
    private void disableKeyPath(String keyPath) {
        if(!getDisableKeyPaths().contains(keyPath)) {
            getDisableKeyPaths().add(keyPath);
        }
    }

    /**
     * 启用色卡打开可能会把颜色恢复成色卡的颜色
     */
    private void enableKeyPath(String keyPath) {
        getDisableKeyPaths().remove(keyPath);
    }
    /**
     * keyPath在指定的等级,没被禁用,且是启用色卡的
     */
    public boolean activeAt(String keyPath, int level) {
        // Out-of-range levels answer false here instead of letting List.get throw, and a disabled
        // key path is false at every level.
        if(level < 0 || level >= colorLevels.size()) {
            return false;
        }else if(getDisableKeyPaths().contains(keyPath)) {
            return false;
        }else {
            return colorLevels.get(level).getKeyPaths().contains(keyPath);
        }
    }

    /**
     * 当keyPath有了一份副本
     *
     * @param keyPath
     * @param copyKeyPath
     */
    public void copyKeyPath(String keyPath, String copyKeyPath) {
        // The copy joins every level that holds the original and inherits its disabled state, so
        // it gets the same colour and the same manual override.
        for(ColorLevel level : colorLevels) {
            if(level.getKeyPaths().contains(keyPath)) {
                level.getKeyPaths().add(copyKeyPath);
            }
        }
        if(getDisableKeyPaths().contains(keyPath)) {
            getDisableKeyPaths().add(copyKeyPath);
        }
    }

    public String defaultTextColor() {
        return colorLevels.get(defaultTextLevel).getColor();
    }

    /**
     * 比较keyPath在色卡中的颜色与给定颜色,相同就enable恢复,否则disable取消
     *
     * @param keyPath
     * @param newColor
     */
    public void disableKeyPathIfNeeded(String keyPath, String newColor) {

        // Only the first level containing the key path is compared; a key path in no level is left
        // untouched.
        String oldColor = getColorByKeyPath(keyPath);
        if(oldColor == null) {
            return;
        }

        /*需要颜色就是启用的色卡有了,enable(没变化)
         * 否则disable,手动改变了颜色*/
        if(ColorUtils.sameColor(oldColor, newColor)) {
            enableKeyPath(keyPath);
        }else {
            disableKeyPath(keyPath);
        }
    }
    
    public String getColorAt(int level) {
        return colorLevels.get(level).getColor();
    }
    /**
     * keyPath不在色卡里时返回null
     */
    public String getColorByKeyPath(String keyPath) {
        for(ColorLevel level : colorLevels) {
            if(level.getKeyPaths().contains(keyPath)) {
                return level.getColor();
            }
        }
        return null;
    }
    public List<String> getDisableKeyPaths() {
        // The constructor never sets this list, so it is built on first use; the other methods
        // always reach it through this getter.
        if(disableKeyPaths == null) {
            disableKeyPaths = new ArrayList<>();
        }
        return disableKeyPaths;
    }
    public List<String> getKeyPathsAt(int level) {
        return colorLevels.get(level).getKeyPaths();
    }
    public void insertTextKeyPath(String keyPath) {
        colorLevels.get(defaultTextLevel).getKeyPaths().add(keyPath);
    }
    public int levelSize() {
        return colorLevels.size();
    }
    public void readShaderColorAt(float[] colors, int level) {
        String color = getColorAt(level);
        // The slot comes from shaderColorIndexes when that array covers the level, else it is the
        // level itself. With indexes {0,3,1}, level 1 writes at offset 12; with an array of length
        // 2, level 2 writes at offset 8.
        int destIndex = (shaderColorIndexes != null && level < shaderColorIndexes.length) ? shaderColorIndexes[level] : level;
        ColorUtils.writeColor(Color.parseColor(color), colors, destIndex * 4);
    }
    public void readShaderColors(float[] colors) {
        for(int i = 0; i < levelSize(); i++) {
            readShaderColorAt(colors, i);
        }
    }
    /**
     * Removes the key path from the first level that holds it only, and leaves the disabled list
     * as it is.
     */
    public void removeKeyPath(String keyPath) {
        for(ColorLevel level : colorLevels) {
            if(level.getKeyPaths().contains(keyPath)) {
                level.getKeyPaths().remove(keyPath);
                break;
            }
        }
    }
    /**
     * Out-of-range levels are ignored here, while getColorAt and getKeyPathsAt pass them straight
     * to List.get.
     */
    public void setColorAt(String color, int level) {
        if(level >= 0 && level < colorLevels.size()) {
            colorLevels.get(level).setColor(color);
        }
    }
}
