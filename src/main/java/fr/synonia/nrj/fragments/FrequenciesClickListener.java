package fr.synonia.nrj.fragments;

import android.view.View;


/**
 * The retry action of the network-error snackbar: each click reloads the frequencies of the
 * fragment, which it keeps referenced while attached.
 */
final class FrequenciesClickListener implements View.OnClickListener {
  private final FrequenciesFragment owner;

  private FrequenciesClickListener(FrequenciesFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(FrequenciesFragment owner) {
    return new FrequenciesClickListener(owner);
  }

  @Override
  public void onClick(View v) {
    this.owner.loadFrequencies();
  }
}
