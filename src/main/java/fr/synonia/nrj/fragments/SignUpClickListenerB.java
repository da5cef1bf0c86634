package fr.synonia.nrj.fragments;

import android.view.View;


/**
 * Sends each click, with its view, to SignUpFragment.onBirthdateClicked and keeps the fragment
 * referenced while attached.
 */
final class SignUpClickListenerB implements View.OnClickListener {
  private final SignUpFragment fragment;

  private SignUpClickListenerB(SignUpFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(SignUpFragment fragment) {
    return new SignUpClickListenerB(fragment);
  }

  @Override
  public void onClick(View v) {
    this.fragment.onBirthdateClicked(v);
  }
}
