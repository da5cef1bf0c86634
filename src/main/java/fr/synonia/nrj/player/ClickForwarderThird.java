/*
 * A click listener that passes each clicked view to a PlayerManager.AlarmClickHandlerThird's
 * onViewClicked. The private constructor means instances come only from create.
 */
package fr.synonia.nrj.player;

import android.view.View;

final class ClickForwarderThird implements View.OnClickListener {

  private final PlayerManager.AlarmClickHandlerThird owner;

  private ClickForwarderThird(PlayerManager.AlarmClickHandlerThird owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(PlayerManager.AlarmClickHandlerThird owner) {
    return new ClickForwarderThird(owner);
  }

  @Override
  public void onClick(View view) {
    owner.onViewClicked(view);
  }
}
