/*
 * Plain holder for one material's lighting values, read by a mesh batch when it draws. The color
 * arrays stay null until set, and opacity starts at 1.
 */
package com.prilaren.libtemplate.model2;

public class Material {
  /**
   * Setters store the given arrays without copying, so later changes to a passed array show
   * through.
   */
  private float[] ambient;
  private float[] diffuse;
  private float[] specular;
  private float shininess;
  private float opacity = 1.0f;
  private String name;

  public Material() {
  }

  public float getOpacity() {
    return opacity;
  }

  public float[] getAmbient() {
    return ambient;
  }

  public float[] getDiffuse() {
    return diffuse;
  }

  public float getShininess() {
    return shininess;
  }

  public float[] getSpecular() {
    return specular;
  }

  public void setOpacity(float opacity) {
    this.opacity = opacity;
  }

  public void setAmbient(float[] ambient) {
    this.ambient = ambient;
  }

  public void setDiffuse(float[] diffuse) {
    this.diffuse = diffuse;
  }

  public void setShininess(float shininess) {
    this.shininess = shininess;
  }

  public void setSpecular(float[] specular) {
    this.specular = specular;
  }

  public Material(String name) {
    this.name = name;
  }
}
