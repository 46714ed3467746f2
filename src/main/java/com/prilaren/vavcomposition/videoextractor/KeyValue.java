/*
 * Holds a mutable pair of a String key and an Object value, and the setters can replace either one
 * after construction.
 */
package com.prilaren.vavcomposition.videoextractor;

public class KeyValue {

    private String key;
    private Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
