/*
 * Shared model container. Load reads the file at the directory plus the file name through the
 * subclass's loadFile, which fills the position, normal and texture lists and one mesh batch per
 * material name. Build then turns every batch into buffers, and drawMaterial draws one batch by
 * its name.
 */
package com.prilaren.libtemplate.model2;

import androidx.annotation.NonNull;

import com.prilaren.libtemplate.math.Vector2;
import com.prilaren.libtemplate.math.Vector3;
import com.prilaren.libtemplate.gl.render.DrawContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public abstract class BaseModel implements Model {

  protected MeshBatch currentMaterial;
  Map<String, MeshBatch> materials = new HashMap<>();

  Vector<Vector3> positions = new Vector<>();

  Vector<Vector3> normals = new Vector<>();

  Vector<Vector2> texCoords = new Vector<>();

  protected final String directory;
  protected final String fileName;

  public BaseModel(String fileName, String directory) {
    this.directory = directory;
    this.fileName = fileName;
  }

  @Override
  public void drawMaterial(@NonNull DrawContext gl, String category) {
    // An unknown category draws nothing.
    MeshBatch vi = materials.get(category);
    if (vi != null) {
      vi.draw(gl);
    }
  }

  @Override
  public void load() {
    loadFile(directory + File.separator + fileName);
    // The raw lists are cleared after parsing; faces already hold references to the vectors they
    // need, so the batches are unaffected.
    positions.clear();
    normals.clear();
    texCoords.clear();
  }

  @Override
  public void build() {
    for (MeshBatch vi : materials.values()) {
      vi.build();
    }
  }

  protected abstract void loadFile(String modelFile);
}
