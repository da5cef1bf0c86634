package fr.synonia.nrj.player;

import android.view.View;

/**
 * Click listener that only forwards each click to its PlayerManager's like().
 */
final class LikeClickForwarder implements View.OnClickListener {

  private final PlayerManager owner;

  private LikeClickForwarder(PlayerManager owner) {
    this.owner = owner;
  }

  /**
   * Returned as the plain listener interface so callers depend on nothing but
   * View.OnClickListener.
   */
  public static View.OnClickListener create(PlayerManager owner) {
    return new LikeClickForwarder(owner);
  }

  @Override
  public void onClick(View view) {
    owner.like();
  }
}
