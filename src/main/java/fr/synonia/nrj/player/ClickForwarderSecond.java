/*
 * A click listener that passes each clicked view to a PlayerManager.AlarmClickHandlerSecond's
 * onViewClicked. The private constructor means instances come only from create.
 */
package fr.synonia.nrj.player;

import android.view.View;

final class ClickForwarderSecond implements View.OnClickListener {

  private final PlayerManager.AlarmClickHandlerSecond owner;

  private ClickForwarderSecond(PlayerManager.AlarmClickHandlerSecond owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(PlayerManager.AlarmClickHandlerSecond owner) {
    return new ClickForwarderSecond(owner);
  }

  @Override
  public void onClick(View view) {
    owner.onViewClicked(view);
  }
}
