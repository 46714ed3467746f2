/*
 * Easing curve kinds picked by ordinal; getFuncByIndex returns Linear for any index out of range
 * instead of throwing.
 */
package com.prilaren.libtemplate.model;

public enum EasingFunc {
    Linear,
    EaseInSine,
    EaseOutSine,
    EaseInOutSine,
    EaseInCubic,
    EaseOutCubic,
    EaseInOutCubic,
    EaseInCirc,
    EaseOutCirc,
    EaseInQuad,
    EaseOutQuad;

    public static EasingFunc getFuncByIndex(int index){
        EasingFunc[] values = values();
        return index >= 0 && index < values.length ? values[index] : Linear;
    }
}
