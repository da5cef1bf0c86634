package fr.synonia.nrj.player;

import android.view.View;

/**
 * Click listener that only forwards each click to its PlayerManager's dislike().
 */
final class DislikeClickForwarder implements View.OnClickListener {

  private final PlayerManager owner;

  private DislikeClickForwarder(PlayerManager owner) {
    this.owner = owner;
  }

  /**
   * Returned as the plain listener interface so callers depend on nothing but
   * View.OnClickListener.
   */
  public static View.OnClickListener create(PlayerManager owner) {
    return new DislikeClickForwarder(owner);
  }

  @Override
  public void onClick(View view) {
    owner.dislike();
  }
}
