/*
 * Immutable value holding the measured pixel sizes of the splash background and of its layers
 * container, with value equality, hashing and a readable string.
 */
package io.moreless.tide2.extension.support;

public final class SplashDimensions {


  /**
   * @return The value for this component
   */
  public final int getLayersWidth() {
    return layersWidth;
  }

  private final int layersWidth;

    private final int layersHeight;

  /**
   * @return {@code backgroundWidth}
   */
  public final int getBackgroundWidth() {
    return backgroundWidth;
  }

  /**
   * @return The value for this component
   */
  public final int getLayersHeight() {
    return layersHeight;
  }

  /**
   * @return The value for this component
   */
  public final int getBackgroundHeight() {
    return backgroundHeight;
  }

  private final int backgroundHeight;

  private final int backgroundWidth;

  /**
   * Arguments go background width, background height, layers width, layers height. Swapping them
   * quietly builds image URIs for the wrong sizes.
   */
  public SplashDimensions(int backgroundWidth,
                          int backgroundHeight,
                          int layersWidth,
                          int layersHeight) {
    this.backgroundWidth = backgroundWidth;
    this.backgroundHeight = backgroundHeight;
    this.layersWidth = layersWidth;
    this.layersHeight = layersHeight;
  }
  
  @Override
  public String toString() {
    return "SplashDimensions(backgroundWidth=" + backgroundWidth + ", backgroundHeight=" + backgroundHeight + ", layersWidth=" + layersWidth + ", layersHeight=" + layersHeight + ")";
  }
  
  @Override
  public int hashCode() {
    // All four fields fold in with factor 31: (1, 2, 3, 4) gives ((1×31+2)×31+3)×31+4 = 31810.
    int result = backgroundWidth;
    result = result * 31 + backgroundHeight;
    result = result * 31 + layersWidth;
    result = result * 31 + layersHeight;
    return result;
  }
  
  @Override
  public boolean equals(Object other) {
    // The same instance skips the checks and is equal; otherwise all four fields must match.
    if (this != other) {
      if (!(other instanceof SplashDimensions)) return false;
      SplashDimensions that = (SplashDimensions) other;
      if (!(backgroundWidth == that.backgroundWidth)) return false;
      if (!(backgroundHeight == that.backgroundHeight)) return false;
      if (!(layersWidth == that.layersWidth)) return false;
      if (!(layersHeight == that.layersHeight)) return false;
    }
    return true;
  }
}
