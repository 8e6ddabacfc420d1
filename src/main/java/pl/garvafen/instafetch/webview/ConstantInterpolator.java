package pl.garvafen.instafetch.webview;

import android.view.animation.Interpolator;

/**
 * Interpolator that always returns 1, so animations jump straight to their end.
 */
public final class ConstantInterpolator implements Interpolator {
  @Override
  public final float getInterpolation(float input) {
    return 1f;
  }
}
