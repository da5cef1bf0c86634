/*
 * Runnable that captures a fragment, coordinates, two views and a bitmap, and later passes them
 * unchanged to ViewReveal.positionAnchorAndOverlay when run. Packing the arguments lets that call
 * be handed to anything that runs a Runnable.
 */
package fr.synonia.nrj.helpers;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;

final class FragmentAnimTask implements Runnable {
  private final Fragment fragment;
  private final float startX;
  private final float startY;
  private final View view;
  private final float endX;
  private final View otherView;
  private final Bitmap bitmap;

  private FragmentAnimTask(Fragment fragment,
                                float startX,
                                float startY,
                                View view,
                                float endX,
                                View otherView,
                                Bitmap bitmap) {
    this.fragment = fragment;
    this.startX = startX;
    this.startY = startY;
    this.view = view;
    this.endX = endX;
    this.otherView = otherView;
    this.bitmap = bitmap;
  }

  public static Runnable create(Fragment fragment,
                                float startX,
                                float startY,
                                View view,
                                float endX,
                                View otherView,
                                Bitmap bitmap) {
    return new FragmentAnimTask(
        fragment, startX, startY, view, endX, otherView, bitmap
    );
  }

  @Override
  public void run() {
    // Arguments are passed in the same order they were captured.
    ViewReveal.positionAnchorAndOverlay(
        fragment, startX, startY, view, endX, otherView, bitmap
    );
  }
}
