/*
 * Collects the vertices and triangle indices of one material, then uploads them for drawing.
 * Vertices come in through addVertex and indices through addIndex. Build packs positions, normals
 * and texture coordinates into separate float buffers and the indices into an int buffer. Draw
 * sets the material values and those buffers on the draw context before drawing the indexed
 * elements.
 */
package com.prilaren.libtemplate.model2;

import androidx.annotation.NonNull;

import com.prilaren.libtemplate.gl.render.DrawContext;
import com.prilaren.libtemplate.texture.BufferUtil;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeshBatch {
  private final List<Face> vertices;
  private final List<Integer> indices;
  private final Material material;
  /**
   * Maps each added vertex to its slot in vertices; build sets it to null, so addVertex only works
   * before build.
   */
  private Map<Face, Integer> vertexIndexMap = new HashMap<>();
  private FloatBuffer positionBuffer;
  private FloatBuffer normalBuffer;
  private FloatBuffer texCoordBuffer;
  private IntBuffer indexBuffer;
  private String texturePath;

  public MeshBatch() {
    vertices = new ArrayList<>();
    indices = new ArrayList<>();
    material = new Material();
  }

  /**
   * Unboxes each entry; a null entry throws.
   */
  private int[] toIntArray(List<Integer> input) {
    int[] ret = new int[input.size()];
    for (int i = 0; i < input.size(); i++) {
      ret[i] = input.get(i);
    }
    return ret;
  }

  // position xyz, normal xyz, tex coord xy per vertex
  private float[] packInterleaved(List<Face> v) {
    float[] pack = new float[8 * v.size()];
    int i = 0;
    for (Face f : v) {
      pack[i++] = f.position.getX();
      pack[i++] = f.position.getY();
      pack[i++] = f.position.getZ();
      pack[i++] = f.normal.getX();
      pack[i++] = f.normal.getY();
      pack[i++] = f.normal.getZ();
      pack[i++] = f.texCoord.getX();
      pack[i++] = f.texCoord.getY();
    }
    return pack;
  }

  private float[] packNormals(List<Face> v) {
    float[] pack = new float[3 * v.size()];
    int i = 0;
    for (Face f : v) {
      pack[i++] = f.normal.getX();
      pack[i++] = f.normal.getY();
      pack[i++] = f.normal.getZ();
    }
    return pack;
  }

  private float[] packTexCoords(List<Face> v) {
    float[] pack = new float[2 * v.size()];
    int i = 0;
    for (Face f : v) {
      pack[i++] = f.texCoord.getX();
      pack[i++] = f.texCoord.getY();
    }
    return pack;
  }

  private float[] packPositions(List<Face> v) {
    float[] pack = new float[3 * v.size()];
    int i = 0;
    for (Face f : v) {
      pack[i++] = f.position.getX();
      pack[i++] = f.position.getY();
      pack[i++] = f.position.getZ();
    }
    return pack;
  }

  public void addIndex(int index) {
    indices.add(index);
  }

  public void draw(@NonNull DrawContext gl) {
    // Nothing has been built yet, so nothing is drawn.
    if (positionBuffer == null) {
      return;
    }
    gl.setShininess(material.getShininess());
    gl.setAmbient(material.getAmbient());
    gl.setDiffuse(material.getDiffuse());
    gl.setSpecular(material.getSpecular());
    gl.setPositions(positionBuffer, 3);
    gl.setNormals(normalBuffer, 3);
    gl.setTexCoords(texCoordBuffer, 2);
    // The element count is the index list length, for example six for one split quad.
    gl.drawIntElements(indexBuffer, indices.size());
  }

  /**
   * Returns the stored slot for a vertex already in the map; otherwise appends it, so the first
   * new vertex gets 0 and the second 1.
   */
  int addVertex(Face v) {
    if (vertexIndexMap.containsKey(v)) {
      return vertexIndexMap.get(v);
    }
    vertexIndexMap.put(v, vertices.size());
    vertices.add(v);
    return vertices.size() - 1;
  }

  public Material getMaterial() {
    return material;
  }

  public void setTexturePath(String texturePath) {
    this.texturePath = texturePath;
  }

  /**
   * Each attribute gets its own tight buffer: four vertices give 12 position floats, 12 normal
   * floats and 8 texture floats, matching the sizes 3, 3 and 2 that draw passes on.
   */
  public void build() {
    positionBuffer = BufferUtil.toFloatBuffer(packPositions(vertices));
    normalBuffer = BufferUtil.toFloatBuffer(packNormals(vertices));
    texCoordBuffer = BufferUtil.toFloatBuffer(packTexCoords(vertices));
    indexBuffer = BufferUtil.toIntBuffer(toIntArray(indices));
    vertexIndexMap.clear();
    vertexIndexMap = null;
  }

  /**
   * Uses the given lists directly instead of copying them and builds at once, so the batch is
   * ready to draw but cannot take new vertices.
   */
  public MeshBatch(@NonNull List<Face> vertexList, @NonNull List<Integer> indexList, @NonNull Material material) {
    this.vertices = vertexList;
    this.indices = indexList;
    this.material = material;
    build();
  }
}
