/*
 * Static factories that each build a new GradientDrawable with some mix of fill colour, stroke and
 * corner radius, and return it. The methods share no state. Every call returns a fresh instance,
 * so a caller can change one result, for example its alpha, without affecting drawables made by
 * other calls. The factories with a fixed radius of 80 give a pill shape, and the corner-radii
 * variants round each corner separately.
 */
package com.torravel.foreign.drawables;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class ShapeDrawables {


  /**
   * 白色圆角带边框的背景
   */
  public static GradientDrawable whiteRoundedStroke(int strokeColor) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setColor(0xFFFFFFFF);
    gradientDrawable.setStroke(1, strokeColor);
    // GradientDrawable limits the radius to half the shorter side when drawing, so any view up to
    // 160 px tall gets fully semicircular ends.
    gradientDrawable.setCornerRadius(80f);
    return gradientDrawable;
  }

  /**
   * 纯色 填充带边框的圆角
   */
  public static GradientDrawable solidRoundedDrawable(int color, float radius) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setColor(color);
    // The stroke uses the fill colour, so the 1 px border cannot be seen but the outline stays the
    // same size as on the stroked variants.
    gradientDrawable.setStroke(1, color);
    gradientDrawable.setCornerRadius(radius);
    return gradientDrawable;
  }

  /**
   * 带宽度的边框背景
   */
  public static GradientDrawable strokeRoundedDrawable(float radius, int strokeColor, int strokeWidth) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    // No fill colour is set, so only the outline is drawn; strokeWidth is in pixels.
    gradientDrawable.setStroke(strokeWidth, strokeColor);
    gradientDrawable.setCornerRadius(radius);
    return gradientDrawable;
  }

  /**
   * 两端为半圆的纯色背景
   */
  public static GradientDrawable pillDrawable(int color) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setColor(color);
    gradientDrawable.setStroke(1, color);
    gradientDrawable.setCornerRadius(80f);
    return gradientDrawable;
  }

  public static GradientDrawable greyStrokeRoundedDrawable(int color, float radius) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setColor(color);
    // The border is always the fixed grey; the color argument only sets the fill.
    gradientDrawable.setStroke(1, Color.parseColor("#4d4d4d"));
    gradientDrawable.setCornerRadius(radius);
    return gradientDrawable;
  }

  /**
   * 半透明的两端为半圆的背景
   */
  public static GradientDrawable alphaPillDrawable(int color, int alpha){
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setColor(color);
    gradientDrawable.setStroke(1, color);
    // The alpha (0–255) applies to the whole drawable, stroke included. For example, 128 gives
    // both fill and border about half opacity.
    gradientDrawable.setAlpha(alpha);
    gradientDrawable.setCornerRadius(80f);
    return gradientDrawable;
  }

  public static GradientDrawable strokedRoundedDrawable(int bgColor, int stroke, float radius) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setColor(bgColor);
    gradientDrawable.setStroke(1, stroke);
    gradientDrawable.setCornerRadius(radius);
    return gradientDrawable;
  }

  public static GradientDrawable thickStrokedRoundedDrawable(int bgColor, int stroke, float radus, int width) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setColor(bgColor);
    gradientDrawable.setStroke(width, stroke);
    gradientDrawable.setCornerRadius(radus);
    return gradientDrawable;
  }

  public static GradientDrawable cornerRadiiDrawable(int bgColor, float topLeft, float topRight, float bottomRight, float bottomLeft) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setColor(bgColor);
    // setCornerRadii takes eight values as x/y pairs in the order top-left, top-right,
    // bottom-right, bottom-left. Each corner gets equal x and y, so it is circular. For example,
    // (0, 0, 16, 16) rounds only the bottom two corners.
    float[] radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    gradientDrawable.setCornerRadii(radii);
    return gradientDrawable;
  }

  public static GradientDrawable alphaCornerRadiiDrawable(int bgColor, float topLeft, float topRight, float bottomRight, float bottomLeft, int alpha) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setColor(bgColor);
    float[] radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    gradientDrawable.setCornerRadii(radii);
    gradientDrawable.setAlpha(alpha);
    return gradientDrawable;
  }

  public static GradientDrawable strokedCornerRadiiDrawable(int bgColor, int stroke, float topLeft, float topRight, float bottomRight, float bottomLeft) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    // The border is always 1 px wide; only its colour is a parameter.
    gradientDrawable.setStroke(1, stroke);
    gradientDrawable.setColor(bgColor);
    float[] radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    gradientDrawable.setCornerRadii(radii);
    return gradientDrawable;
  }

}
