/*
 * Base of the layout elements, holding an id, a type, a key path and position constraints. It can
 * copy another element and can store a view's geometry back into the constraints.
 */
package com.garviria.animatedstory.bean.element;

import android.view.View;

public class BaseElement {
    public int elementId;
    public String type;
    public String keyPath;
    public Constraints constraints;

    public void copyElement(BaseElement baseElement) {
        elementId = baseElement.elementId;
        type = baseElement.type;
        keyPath = baseElement.keyPath;
        constraints = new Constraints();
        constraints.copyConstraints(baseElement.constraints);
    }

    /**
     * Divides by scaleRate to store unscaled values, e.g. x 300 at scaleRate 1.5 saves 200;
     * rotation is kept as is.
     */
    public void savePosition(View view, float scaleRate) {
        if (constraints == null) {
            constraints = new Constraints();
        }
        constraints.x = view.getX() / scaleRate;
        constraints.y = view.getY() / scaleRate;
        constraints.width = view.getLayoutParams().width / scaleRate;
        constraints.height = view.getLayoutParams().height / scaleRate;
        constraints.rotation = view.getRotation();
    }
}
