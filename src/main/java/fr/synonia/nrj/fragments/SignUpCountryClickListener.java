/*
 * Forwards each click to SignUpFragment.onCountryClicked with the clicked view; the instance holds
 * only the fragment passed to create.
 */
package fr.synonia.nrj.fragments;

import android.view.View;


final class SignUpCountryClickListener implements View.OnClickListener {
  private final SignUpFragment fragment;

  private SignUpCountryClickListener(SignUpFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(SignUpFragment fragment) {
    return new SignUpCountryClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    this.fragment.onCountryClicked(v);
  }
}
