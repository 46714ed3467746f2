package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Part of the LitePal stand-in (see org.litepal.crud.DataSupport): a field marked ignore = true is
 * not stored.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * LitePal's Column also has nullable, unique and defaultValue; this stub has only ignore.
     */
    boolean ignore() default false;
}
