package com.garviria.animatedstory.gpuimage;

/**
 * A group of two filters made from two shader pairs; the first pass's output feeds the second.
 */
public class TwoPassFilter extends FilterGroup2 {

    public TwoPassFilter(String firstPassVertexShader, String firstPassFragmentShader, String secondPassVertexShader, String secondPassFragmentShader) {
        // Added in pass order: the first filter added draws first.
        addFilter(new BaseFilterGroup(firstPassVertexShader, firstPassFragmentShader));
        addFilter(new BaseFilterGroup(secondPassVertexShader, secondPassFragmentShader));
    }
}
