package fr.synonia.nrj.fragments;

import android.view.View;


/**
 * Sends each click, with its view, to FrequenciesFragment$1.onViewClicked and keeps that owner
 * referenced while attached.
 */
final class FrequenciesClickListener implements View.OnClickListener {
  private final FrequenciesFragment$1 owner;

  private FrequenciesClickListener(FrequenciesFragment$1 owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(FrequenciesFragment$1 owner) {
    return new FrequenciesClickListener(owner);
  }

  @Override
  public void onClick(View v) {
    this.owner.onViewClicked(v);
  }
}
