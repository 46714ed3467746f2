package com.prilaren.vavcomposition.utils.file;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Where a path points: 0 a file path or content uri, 1 an asset (the same codes as
 * ClipInfo.sourceType).
 */
@IntDef({0, 1})
@Retention(RetentionPolicy.SOURCE)
public @interface SourceType {
}
