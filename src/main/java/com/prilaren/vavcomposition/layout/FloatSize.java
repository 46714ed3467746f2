/*
 * Holds a mutable float width and height pair and parses it from text such as "3.5x2" or "3.5*2".
 * toString writes the "x" form, which parse reads back, and equality compares both floats exactly.
 */
package com.prilaren.vavcomposition.layout;

import androidx.core.util.Preconditions;

public final class FloatSize {
    private float width;
    private float height;

    public FloatSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Throws the exception itself instead of returning it, so every call ends parse with that
     * exception, quoting the whole input in the message.
     */
    private static NumberFormatException invalidFormat(String s) {
        throw new NumberFormatException("Invalid SizeF: \"" + s + "\"");
    }

    public static FloatSize parse(String string) throws NumberFormatException {
        Preconditions.checkNotNull(string, "string must not be null");

        // A '*' anywhere takes precedence over 'x', and only the first separator splits, so
        // "2x3x4" fails when "3x4" is parsed as a float.
        int index = string.indexOf('*');
        if (index < 0) {
            index = string.indexOf('x');
        }
        if (index < 0) {
            throw invalidFormat(string);
        }
        try {
            return new FloatSize(Float.parseFloat(string.substring(0, index)),
                    Float.parseFloat(string.substring(index + 1)));
        } catch (NumberFormatException e) {
            throw invalidFormat(string);
        } catch (IllegalArgumentException e) {
            throw invalidFormat(string);
        }
    }

    public float getArea() {
        return width * height;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof FloatSize) {
            FloatSize other = (FloatSize) obj;
            // Exact float comparison: NaN never equals itself here, so a size holding NaN is
            // unequal even to itself.
            return width == other.width && height == other.height;
        }
        return false;
    }

    public void set(float w, float h) {
        this.width = w;
        this.height = h;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(width) ^ Float.floatToIntBits(height);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
