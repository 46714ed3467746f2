/*
 * Reads a Wavefront OBJ file line by line into the base model's lists and per-material batches.
 * Vertex lines fill the position, texture and normal lists. Newmtl lines create a batch and make
 * it current, and face lines become indexed triangles in the current batch. Libraries named by
 * mtllib go through the same line parser, so they share that one current batch with the model
 * file.
 */
package com.prilaren.libtemplate.model2;

import com.prilaren.libtemplate.math.Vector2;
import com.prilaren.libtemplate.math.Vector3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class ObjModel extends BaseModel {
  private static final String TAG = "ModelObj";
  /**
   * Multiplies every position component; normals and texture coordinates are left as they are.
   */
  private float scale;

  public ObjModel(String fileName, String directory, float scale) {
    super(fileName, directory);
    this.scale = scale;
  }

  private void parseFace(String value) {
    // Runs of spaces become slashes, so '1/2/3 4/5/6 7/8/9' turns into nine slash-separated
    // numbers.
    value = value.replaceAll(" +", "/");
    // A face without texture indices has an empty slot and is skipped entirely.
    if (value.contains("//")) {
      return;
    }
    String[] parts = value.split("/");
    // Only three or four corners with all three indices each are read; other counts, such as plain
    // '1 2 3', add nothing.
    if (parts.length == 9) {
      int[] pos = new int[3];
      int[] normal = new int[3];
      int[] tex = new int[3];
      // Each corner is read as position, texture, normal, in that order.
      pos[0] = Integer.parseInt(parts[0]);
      tex[0] = Integer.parseInt(parts[1]);
      normal[0] = Integer.parseInt(parts[2]);
      pos[1] = Integer.parseInt(parts[3]);
      tex[1] = Integer.parseInt(parts[4]);
      normal[1] = Integer.parseInt(parts[5]);
      pos[2] = Integer.parseInt(parts[6]);
      tex[2] = Integer.parseInt(parts[7]);
      normal[2] = Integer.parseInt(parts[8]);
      int[] index = new int[3];
      for (int i = 0; i < 3; i++) {
        Face v = new Face();
        // OBJ indices start at 1.
        v.position = positions.get(pos[i] - 1);
        v.normal = normals.get(normal[i] - 1);
        v.texCoord = texCoords.get(tex[i] - 1);
        // Needs a current batch from an earlier newmtl or usemtl line, otherwise this call fails.
        index[i] = currentMaterial.addVertex(v);
      }
      currentMaterial.addIndex(index[0]);
      currentMaterial.addIndex(index[1]);
      currentMaterial.addIndex(index[2]);
    } else if (parts.length == 12) {  // Face has 4 verts (one quad)
      int[] pos = new int[4];
      int[] normal = new int[4];
      int[] tex = new int[4];
      pos[0] = Integer.parseInt(parts[0]);
      tex[0] = Integer.parseInt(parts[1]);
      normal[0] = Integer.parseInt(parts[2]);
      pos[1] = Integer.parseInt(parts[3]);
      tex[1] = Integer.parseInt(parts[4]);
      normal[1] = Integer.parseInt(parts[5]);
      pos[2] = Integer.parseInt(parts[6]);
      tex[2] = Integer.parseInt(parts[7]);
      normal[2] = Integer.parseInt(parts[8]);
      pos[3] = Integer.parseInt(parts[9]);
      tex[3] = Integer.parseInt(parts[10]);
      normal[3] = Integer.parseInt(parts[11]);
      int[] index = new int[4];
      for (int i = 0; i < 4; i++) {
        Face v = new Face();
        v.position = positions.get(pos[i] - 1);
        v.normal = normals.get(normal[i] - 1);
        v.texCoord = texCoords.get(tex[i] - 1);
        index[i] = currentMaterial.addVertex(v);
      }
      // The quad becomes two triangles sharing corner 0: (0, 1, 2) and (0, 2, 3).
      currentMaterial.addIndex(index[0]);
      currentMaterial.addIndex(index[1]);
      currentMaterial.addIndex(index[2]);

      currentMaterial.addIndex(index[0]);
      currentMaterial.addIndex(index[2]);
      currentMaterial.addIndex(index[3]);
    }
  }

  /**
   * Read errors are printed, and loading goes on with whatever lines were already parsed.
   */
  private void readFile(String path) {
    File f = new File(path);
    BufferedReader br = null;
    try {
      br = new BufferedReader(new FileReader(f));
      String line;
      while ((line = br.readLine()) != null) {
        parseLine(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (br != null) {
        try {
          br.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private float[] parseFloats(String[] parts) {
    float v[] = new float[parts.length];
    for (int i = 0; i < parts.length; i++) {
      v[i] = Float.parseFloat(parts[i]);
    }
    return v;
  }

  /**
   * Library paths are taken relative to the model's directory.
   */
  private void loadRelative(String line) {
    readFile(directory + "/" + line);
  }

  private void loadAbsolute(String path) {
    readFile(path);
  }

  /**
   * A single value leaves the second coordinate at 0; a line that fails to parse still adds a zero
   * vector, so later face indices stay aligned.
   */
  private void parseTexCoord(String line) {
    try {
      String[] parts = line.split(" +");
      float v[] = new float[2];   // texCoord... assume only two coords...
      v[0] = Float.parseFloat(parts[0]);
      if (parts.length > 1) {
        v[1] = Float.parseFloat(parts[1]);
      }
      Vector2 vect = new Vector2(v[0], v[1]);
      texCoords.add(vect);
    } catch (Exception e) {
      String msg = e.getMessage();
      Vector2 vec = new Vector2();
      texCoords.add(vec);
    }
  }

  /**
   * Needs three values; on failure a zero vector is added to keep face indices aligned.
   */
  private void parseNormal(Vector<Vector3> vectors, String line) {
    try {
      String[] parts = line.split(" +");
      float v[] = new float[3];
      v[0] = Float.parseFloat(parts[0]);
      v[1] = Float.parseFloat(parts[1]);
      v[2] = Float.parseFloat(parts[2]);
      Vector3 vect = new Vector3(v[0], v[1], v[2]);
      vectors.add(vect);
    } catch (Exception e) {
      String msg = "Error parsing vector '" + line + "': " + e.getMessage();
      Vector3 vec = new Vector3();
      vectors.add(vec);
    }
  }

  /**
   * Same as the normal parser, but each component is multiplied by scale first.
   */
  private void parsePosition(Vector<Vector3> vectors, String line, float scale) {
    try {
      String[] parts = line.split(" +");
      float v[] = new float[3];
      v[0] = Float.parseFloat(parts[0]) * scale;
      v[1] = Float.parseFloat(parts[1]) * scale;
      v[2] = Float.parseFloat(parts[2]) * scale;
      Vector3 vect = new Vector3(v[0], v[1], v[2]);
      vectors.add(vect);
    } catch (Exception e) {
      String msg = "Error parsing vector '" + line + "': " + e.getMessage();
      Vector3 vec = new Vector3();
      vectors.add(vec);
    }
  }

  /**
   * Dispatches on the line prefix. The 'v ' test comes before 'vt' and 'vn', and those two cut
   * three characters, which assumes one separator after the keyword.
   */
  private void parseLine(String line) {
    line = line.trim();
    if (line.length() == 0) {
      return;
    }
    if (line.startsWith("v ")) {
      line = line.substring(2).trim();
      parsePosition(positions, line, scale);
    } else if (line.startsWith("vt")) {
      line = line.substring(3).trim();
      parseTexCoord(line);
    } else if (line.startsWith("vn")) {
      line = line.substring(3).trim();
      parseNormal(normals, line);
    } else if (line.startsWith("f ")) {
      line = line.substring(2);
      parseFace(line);
    } else if (line.startsWith("mtllib ")) {
      line = line.substring(7).trim();
      loadRelative(line);
    } else if (line.startsWith("usemtl ")) {
      line = line.substring(7).trim();
      // A name not seen in an earlier newmtl line leaves no current batch, so later faces or
      // material lines fail.
      currentMaterial = materials.get(line);
    } else if (line.startsWith("newmtl ")) {
      line = line.substring(7).trim();
      // A repeated name replaces the earlier batch in the map.
      currentMaterial = new MeshBatch();
      materials.put(line, currentMaterial);
    } else if (line.startsWith("map_Kd ")) {
      // Cuts six characters and trims, which drops the space after the keyword.
      line = line.substring(6).trim();
      currentMaterial.setTexturePath(line);
    } else if (line.startsWith("Ka ")) {
      line = line.substring(2).trim();
      currentMaterial.getMaterial().setAmbient(parseFloats(line.split(" ")));
    } else if (line.startsWith("Kd ")) {
      line = line.substring(2).trim();
      currentMaterial.getMaterial().setDiffuse(parseFloats(line.split(" ")));
    } else if (line.startsWith("Ks ")) {
      line = line.substring(2).trim();
      currentMaterial.getMaterial().setSpecular(parseFloats(line.split(" ")));
    } else if (line.startsWith("Ns ")) {
      // Unlike the vector parsers this has no fallback, so a bad number throws out of load.
      line = line.substring(3);
      float f = Float.parseFloat(line);
      currentMaterial.getMaterial().setShininess(f);
    }
  }

  @Override
  protected void loadFile(String modelFile) {
    loadAbsolute(modelFile);
  }
}
