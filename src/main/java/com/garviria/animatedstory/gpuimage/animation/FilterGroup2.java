/*
 * Runs an ordered list of shader filters as a chain, where each filter except the last renders
 * into its own offscreen framebuffer and hands that texture to the next, and the last draws to
 * whatever target is bound. The broadcast setters push the same colours, time, total time or size
 * to every filter. destroy frees each filter's GL resources and then empties the very list passed
 * to the constructor.
 */
package com.garviria.animatedstory.gpuimage.animation;

import java.util.List;

public class FilterGroup2 {
    private List<ShaderFilter> filters;

    public FilterGroup2(List<ShaderFilter> aFilterList) {
        this.filters = aFilterList;
    }

    public void destroy() {
        for (ShaderFilter aFilter : this.filters) {
            aFilter.destroy();
        }
        this.filters.clear();
    }



    /**
     * With filters A, B and C, the input goes into A's buffer, that texture goes into B's buffer,
     * and C draws B's texture. An empty list draws nothing, and a single filter draws the input
     * directly.
     */
    public void drawChain(int aFrameIn) {
        for (int index = 0; index < this.filters.size(); index++) {
            ShaderFilter aFilter = this.filters.get(index);
            if (index == this.filters.size() - 1) {
                aFilter.drawFrame(aFrameIn, false);
            }else {
                aFrameIn = aFilter.renderToFrameBuffer(aFrameIn, true);
            }
        }
    }


    /**
     * Filters marked finished take their extra textures from the front of aVideoTextureIds, and
     * drawFrame removes each one it uses, so earlier filters in the chain consume entries before
     * later ones.
     */
    public void drawChain(int aFrameIn, List<Integer> aVideoTextureIds) {
        for (int index = 0; index < this.filters.size(); index++) {
            ShaderFilter aFilter = this.filters.get(index);
            if (index == this.filters.size() - 1) {
                if (aFilter.isFinished()) {
                    aFilter.drawFrame(aFrameIn, aVideoTextureIds,false);
                }else {
                    aFilter.drawFrame(aFrameIn,false);
                }
            }else {
                if (aFilter.isFinished()) {
                    String message = "drawHasVideo: 2"+aVideoTextureIds.size();
                    aFrameIn = aFilter.renderToFrameBuffer(aFrameIn,aVideoTextureIds,true);
                } else {
                    aFrameIn = aFilter.renderToFrameBuffer(aFrameIn, true);
                }

            }
        }
    }


    /**
     * Unlike drawChain, every filter renders offscreen unflipped and the last buffer's texture is
     * returned; with no filters the input id comes back unchanged.
     */
    public int processTexture(int aFrameIn) {
        for (int index = 0;index < this.filters.size();index++) {
            aFrameIn = this.filters.get(index).renderToFrameBuffer(aFrameIn, false);
        }
        return aFrameIn;
    }

    /**
     * Returns the live list, so changes made through it alter the chain.
     */
    public List<ShaderFilter> getFilters() {
        return this.filters;
    }



    public void setColors(float[] aColors) {
        for (ShaderFilter aFilter: this.filters) {
            aFilter.setColors(aColors);
        }
    }


    public void setTime(float aTime) {
        for (ShaderFilter aFilter: this.filters) {
            aFilter.setTime(aTime);
        }
    }

    public void setTotalTime(float aTotalTime) {
        for (ShaderFilter aFilter: this.filters) {
            aFilter.setTotalTime(aTotalTime);
        }
    }

    public void setSize(int aWidth, int aHeight) {
        for (ShaderFilter aFilter: this.filters) {
            aFilter.setSize(aWidth, aHeight);
        }
    }
}
