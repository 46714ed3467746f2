/*
 * One mesh vertex: references to a position, a normal and a texture coordinate, grouped so a batch
 * can pack them.
 */
package com.prilaren.libtemplate.model2;

import com.prilaren.libtemplate.math.Vector2;
import com.prilaren.libtemplate.math.Vector3;

public class Face {
  Vector3 position;
  Vector3 normal;
  Vector2 texCoord;

  public void writeX(float[] pack, int index) {
    pack[index] = position.getX();
  }
}
