package com.drabevik.max.core;

import android.graphics.Path;

/**
 * Holds the immutable settings of a shape fill: shape type, path fill type, base colour, stroke
 * width, colour and opacity, plus a name. createContent turns these settings into a ShapeContent
 * for a given drawable and layer. The blur and shadow arguments are accepted by the constructor
 * but not stored.
 */
public class ShapeFill implements ContentFactory {
  public final ShapeType shape;
  public final Path.FillType fillType;
  public final AnimatableColor colorBase;
  public final AnimatableFloat strokeWidth;
  public final AnimatableValue color;
  public final AnimatableValue opacity;
  public final String name;

  public ShapeFill(String name, ShapeType shape, Path.FillType fillType, AnimatableColor colorBase,
      AnimatableFloat strokeWidth, AnimatableValue color, AnimatableValue opacity,
      ShapeExtra blur, ShapeExtra shadow) {
    this.shape = shape;
    this.fillType = fillType;
    this.colorBase = colorBase;
    this.strokeWidth = strokeWidth;
    this.color = color;
    this.opacity = opacity;
    this.name = name;
  }

  public AnimatableValue getOpacity() {
    return opacity;
  }

  /**
   * Passes itself to the ShapeContent, so that content reads its values through these getters.
   */
  @Override public ContentNode createContent(DrawableContext drawable, ShapeLayer layer) {
    return new ShapeContent(drawable, layer, this);
  }

  public Path.FillType getFillType() {
    return fillType;
  }

  public AnimatableFloat getStrokeWidth() {
    return strokeWidth;
  }

  public ShapeType getShape() {
    return shape;
  }

  public AnimatableValue getColor() {
    return color;
  }

  public AnimatableColor getColorBase() {
    return colorBase;
  }

  public String getName() {
    return name;
  }
}
