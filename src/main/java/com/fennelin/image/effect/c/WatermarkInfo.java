/*
 * Immutable label and value with a position given as x and y ratios. The ratios are stored as
 * passed, and nothing here limits their range.
 */
package com.fennelin.image.effect.c;

public final class WatermarkInfo {

  private String label;
  private String value;

  private double xRatio;
  private double yRatio;

  public WatermarkInfo(String label, String value, double x, double y) {
    this.label = label;
    this.value = value;
    xRatio = x;
    yRatio = y;
  }

  public String getLabel() {
    return label;
  }

  public String getValue() {
    return value;
  }

  public double getXRatio() {
    return xRatio;
  }

  public double getYRatio() {
    return yRatio;
  }
}
