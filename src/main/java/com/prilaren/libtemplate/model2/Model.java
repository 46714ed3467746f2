/*
 * Contract for a loadable model: load reads the data, build prepares it for drawing, and
 * drawMaterial draws one named part.
 */
package com.prilaren.libtemplate.model2;

import androidx.annotation.NonNull;

import com.prilaren.libtemplate.gl.render.DrawContext;

public interface Model {
  void drawMaterial(@NonNull DrawContext gl, String category);

  void load();

  void build();
}
