/*
 * Forwards each click to SignUpFragment.onBirthdateClicked with the clicked view; the instance
 * holds only the fragment passed to create.
 */
package fr.synonia.nrj.fragments;

import android.view.View;


final class SignUpBirthdateClickListener implements View.OnClickListener {
  private final SignUpFragment fragment;

  private SignUpBirthdateClickListener(SignUpFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(SignUpFragment fragment) {
    return new SignUpBirthdateClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    this.fragment.onBirthdateClicked(v);
  }
}
