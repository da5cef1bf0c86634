/*
 * Forwards each click to HomeFragment.showPopupMenu, passing the clicked view; the instance holds
 * only the fragment given to create.
 */
package fr.synonia.nrj.fragments;

import android.view.View;


final class HomeMenuClickListener implements View.OnClickListener {
  private final HomeFragment fragment;

  private HomeMenuClickListener(HomeFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(HomeFragment fragment) {
    return new HomeMenuClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    this.fragment.showPopupMenu(v);
  }
}
