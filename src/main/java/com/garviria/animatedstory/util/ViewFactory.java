/*
 * Single-method interface that builds a new View for a given Context.
 */
package com.garviria.animatedstory.util;

import android.content.Context;
import android.view.View;

public interface ViewFactory {

    View clone(Context context);
}
