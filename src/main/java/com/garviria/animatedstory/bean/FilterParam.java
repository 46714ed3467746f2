package com.garviria.animatedstory.bean;

/**
 * The adjustment values of one photo (exposure, contrast, saturation, temperature ...). A new
 * instance holds the neutral value of each, which leaves the image unchanged.
 */
public class FilterParam {
    public float exposureVlaue;
    public float contrastValue;
    public float saturationValue;
    public float seWenValue;
    public float seDiaoValue;
    public float vignetteValue;
    public float gaoGuangValue;
    public float yinYingValue;
    public float fenWeiValue;
    public float liangDuValue;
    public float keliValue;
    public float ruiDuValue;
    public float tuiseValue;

    /**
     * Starts at the neutral values, so applying a new param changes nothing.
     */
    public FilterParam() {
        reset();
    }

    /**
     * Neutral values: contrast and saturation 1, seWenValue 5000 and vignette 0.75. Every other
     * value is 0.
     */
    public void reset() {
        exposureVlaue = 0f;
        contrastValue = 1f;
        saturationValue = 1f;
        seWenValue = 5000f;
        seDiaoValue = 0f;
        vignetteValue = 0.75f;
        gaoGuangValue = 0f;
        yinYingValue = 0f;
        fenWeiValue = 0f;
        liangDuValue = 0f;
        keliValue = 0f;
        ruiDuValue = 0f;
        tuiseValue = 0f;
    }

    /**
     * Copies every value of the given param into this one.
     */
    public void copy(FilterParam param) {
        exposureVlaue = param.exposureVlaue;
        contrastValue = param.contrastValue;
        saturationValue = param.saturationValue;
        seWenValue = param.seWenValue;
        seDiaoValue = param.seDiaoValue;
        vignetteValue = param.vignetteValue;
        gaoGuangValue = param.gaoGuangValue;
        yinYingValue = param.yinYingValue;
        fenWeiValue = param.fenWeiValue;
        liangDuValue = param.liangDuValue;
        keliValue = param.keliValue;
        ruiDuValue = param.ruiDuValue;
        tuiseValue = param.tuiseValue;
    }
}
