package com.garviria.animatedstory.bean;

/**
 * One undoable adjustment in the photo filter screen: which adjustment, its old and new value.
 */
public class OperateStep {
    public String operateName;
    public float oldValue;
    /**
     * oldValue is the value to go back to on undo; value is what the step set.
     */
    public float value;
    public boolean isLastEdit;
}
